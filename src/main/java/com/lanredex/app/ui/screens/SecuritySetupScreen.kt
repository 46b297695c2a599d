/*
 * Compose screen that walks the user through creating a four-digit PIN, confirming it, and then
 * optionally turning on fingerprint unlock. Everything it shows comes from the
 * SecuritySetupViewModel's uiState: the current step, the digits entered, the error text and the
 * finished flag. The screen only draws that state and passes keypad taps, a successful biometric
 * prompt and skip presses back to the view model. Biometric availability is sent to the view model
 * once on entry. When finished becomes true, the caller's onSetupComplete runs.
 */
package com.lanredex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lanredex.app.di.ServiceLocator
import com.lanredex.app.security.BiometricUtil
import com.lanredex.app.ui.components.NumericKeypad
import com.lanredex.app.ui.components.PinDots
import com.lanredex.app.ui.theme.AcaiDanger
import com.lanredex.app.ui.theme.AcaiPurpleLight
import com.lanredex.app.viewmodel.SecuritySetupStep
import com.lanredex.app.viewmodel.SecuritySetupViewModel

@Composable
fun SecuritySetupScreen(onSetupComplete: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one repository across recompositions. The factory's initializer only runs
    // when the view model is first created, and later compositions reuse the stored instance.
    val repository = remember { ServiceLocator.provideRepository(context) }
    // A factory is needed because the view model takes the repository as a constructor argument.
    val viewModel: SecuritySetupViewModel = viewModel(
        factory = viewModelFactory {
            initializer { SecuritySetupViewModel(repository) }
        },
    )
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so the availability check runs once when the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.setBiometricAvailable(BiometricUtil.isAvailable(context))
    }
    // Keyed on finished, so the effect restarts each time the flag changes. The if skips the first
    // run, where finished is still false, so onSetupComplete only fires once the view model marks
    // setup done.
    LaunchedEffect(uiState.finished) {
        if (uiState.finished) onSetupComplete()
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each step branch draws its own heading, hint and controls.
        when (uiState.step) {
            SecuritySetupStep.CREATE_PIN -> {
                Text("Crie um PIN", style = MaterialTheme.typography.headlineMedium)
                Text(
                    "Use esse PIN de 4 dígitos para desbloquear o app rapidamente.",
                    modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Dots are filled from how many digits the view model holds. For example, after
                // three taps, three of the four dots are filled.
                PinDots(length = 4, filled = uiState.pin.length)
                uiState.error?.let {
                    Text(it, color = AcaiDanger, modifier = Modifier.padding(top = 16.dp))
                }
                // These are the same handlers the confirm step uses, so the view model decides
                // which field a digit goes into based on its own step.
                NumericKeypad(
                    onDigit = viewModel::onDigit,
                    onBackspace = viewModel::onBackspace,
                    modifier = Modifier.padding(top = 40.dp),
                )
            }
            SecuritySetupStep.CONFIRM_PIN -> {
                Text("Confirme seu PIN", style = MaterialTheme.typography.headlineMedium)
                Text(
                    "Digite novamente os mesmos 4 dígitos.",
                    modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The dots here read confirmPin rather than pin, so they start empty even though
                // the first PIN is already full.
                PinDots(length = 4, filled = uiState.confirmPin.length)
                uiState.error?.let {
                    Text(it, color = AcaiDanger, modifier = Modifier.padding(top = 16.dp))
                }
                NumericKeypad(
                    onDigit = viewModel::onDigit,
                    onBackspace = viewModel::onBackspace,
                    modifier = Modifier.padding(top = 40.dp),
                )
            }
            SecuritySetupStep.OFFER_BIOMETRIC -> {
                Icon(
                    imageVector = Icons.Filled.Fingerprint,
                    contentDescription = null,
                    tint = AcaiPurpleLight,
                    modifier = Modifier.padding(bottom = 16.dp),
                )
                Text("Ativar desbloqueio por digital?", style = MaterialTheme.typography.headlineMedium)
                Text(
                    "Assim você não precisa digitar o PIN toda vez — o PIN continua funcionando como alternativa.",
                    modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The cast requires the screen to be hosted in a FragmentActivity and fails for
                // any other context. onBiometricEnabled is passed as onSuccess, so enabling is
                // only recorded after the prompt succeeds.
                Button(
                    onClick = {
                        BiometricUtil.showPrompt(
                            activity = context as FragmentActivity,
                            title = "Ativar digital",
                            subtitle = "Confirme sua digital para ativar o desbloqueio rápido",
                            onSuccess = viewModel::onBiometricEnabled,
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Ativar digital") }
                // Declining uses the same onSkip as the outlined skip button below.
                TextButton(onClick = viewModel::onSkip, modifier = Modifier.padding(top = 8.dp)) {
                    Text("Agora não")
                }
            }
        }

        // The outlined skip button is hidden on the biometric step, because that step already has
        // its own decline button wired to onSkip.
        if (uiState.step != SecuritySetupStep.OFFER_BIOMETRIC) {
            OutlinedButton(onClick = viewModel::onSkip, modifier = Modifier.padding(top = 32.dp)) {
                Text("Pular por agora")
            }
        }
    }
}
