/*
 * Shows a lock screen that unlocks the app with a PIN or the biometric prompt, or logs the user
 * out. The composable builds an AppLockViewModel from the repository, observes its uiState, and
 * forwards keypad digits, backspace, biometric success and logout to it. It navigates only when
 * the state reports unlocked or loggedOut, through the caller's callbacks. The biometric prompt
 * opens when biometricEnabled becomes true and whenever the keypad's biometric action is used.
 */
package com.lanredex.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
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
import com.lanredex.app.viewmodel.AppLockViewModel

/**
 * Tela de bloqueio — exige PIN ou biometria para desbloquear.
 */
@Composable
fun AppLockScreen(
    onUnlocked: () -> Unit,
    onLoggedOut: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps the same repository across recompositions instead of asking ServiceLocator
    // again on each one.
    val repository = remember { ServiceLocator.provideRepository(context) }

    // The factory runs only when no AppLockViewModel exists yet for the current
    // ViewModelStoreOwner, so the view model and its state outlive recomposition.
    val viewModel: AppLockViewModel = viewModel(
        factory = viewModelFactory {
            initializer { AppLockViewModel(repository) }
        }
    )

    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on biometricEnabled, this effect reruns only when the flag changes, so the prompt is
    // not reopened on every recomposition.
    LaunchedEffect(state.biometricEnabled) {
        if (state.biometricEnabled) {
            triggerBiometric(context, viewModel)
        }
    }

    // Navigation runs inside effects rather than directly in composition, so each callback fires
    // once per change of its flag.
    LaunchedEffect(state.unlocked) {
        if (state.unlocked) onUnlocked()
    }

    LaunchedEffect(state.loggedOut) {
        if (state.loggedOut) onLoggedOut()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "AçaíBank",
            style = MaterialTheme.typography.headlineMedium
        )
        Text(
            text = "Digite seu PIN para continuar",
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(top = 8.dp, bottom = 32.dp)
        )

        // The dot count is fixed at 4, and the dots fill according to the current PIN length.
        PinDots(length = 4, filled = state.pin.length)

        state.error?.let {
            Text(
                text = it,
                color = AcaiDanger,
                modifier = Modifier.padding(top = 16.dp)
            )
        }

        NumericKeypad(
            onDigit = viewModel::onDigit,
            onBackspace = viewModel::onBackspace,
            onBiometric = if (state.biometricEnabled) {
                { triggerBiometric(context, viewModel) }
            } else null,
            modifier = Modifier.padding(top = 40.dp)
        )

        TextButton(
            onClick = viewModel::logout,
            modifier = Modifier.padding(top = 24.dp)
        ) {
            Text("Sair da conta")
        }
    }
}

/**
 * The cast requires the hosting context to be a FragmentActivity, and any other context throws
 * ClassCastException. Only a success callback is passed, so success is the only prompt outcome
 * that changes view model state.
 */
private fun triggerBiometric(context: Context, viewModel: AppLockViewModel) {
    BiometricUtil.showPrompt(
        activity = context as FragmentActivity,
        title = "AçaíBank",
        subtitle = "Use sua digital para desbloquear",
        onSuccess = { viewModel.onBiometricSuccess() }
    )
}
