/*
 * Shows a Pix transfer as it loads, fails or succeeds, picking the view from the phase held by a
 * view model built over the repository. While loading, it shows status text and a progress bar. On
 * error, it shows the message and a back button wired to onCancel. On success, it shows the
 * amount, a recipient name taken from PixTransferDraft and the bank name. A button there fills
 * SelectedTransactionHolder before calling onOpenReceipt, so those fields are already assigned
 * when that callback runs.
 */
package com.lanredex.app.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lanredex.app.data.PixTransferDraft
import com.lanredex.app.data.SelectedTransactionHolder
import com.lanredex.app.di.ServiceLocator
import com.lanredex.app.ui.formatCurrency
import com.lanredex.app.ui.theme.AcaiDanger
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiPurpleLight
import com.lanredex.app.ui.theme.AcaiSuccess
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.ui.theme.AcaiTextPrimary
import com.lanredex.app.viewmodel.PixProcessingPhase
import com.lanredex.app.viewmodel.PixProcessingViewModel

@Composable
fun PixProcessingScreen(
    onDone: () -> Unit,
    onCancel: () -> Unit,
    onOpenReceipt: () -> Unit,
) {
    val context = LocalContext.current
    // remember keeps one repository across recompositions instead of asking ServiceLocator again
    // on every recomposition.
    val repository = remember { ServiceLocator.provideRepository(context) }
    // The factory runs only when the current ViewModelStoreOwner has no PixProcessingViewModel
    // yet. Later compositions get the stored instance, so it keeps the repository it was first
    // given.
    val viewModel: PixProcessingViewModel = viewModel(
        factory = viewModelFactory { initializer { PixProcessingViewModel(repository) } }
    )
    // Collection runs only while the lifecycle is at least STARTED. Each new state recomposes this
    // function, and the when below picks the branch again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    when (uiState.phase) {
        PixProcessingPhase.LOADING -> {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // When loadingText changes to a different string, the old text fades out while the
                // new one fades in. Setting the same text again starts no animation.
                AnimatedContent(
                    targetState = uiState.loadingText,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "loadingText",
                ) {
                    Text(
                        text = it,
                        color = AcaiTextPrimary,
                        fontSize = 18.sp,
                    )
                }
                // Progress is passed as a lambda, so uiState.progress is read when the bar is
                // drawn. The bar fills in proportion to the value, so 0.25f fills a quarter of the
                // width.
                LinearProgressIndicator(
                    progress = { uiState.progress },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp)
                        .height(4.dp),
                    color = AcaiPurple,
                    trackColor = AcaiPurpleLight,
                )
            }
        }
        PixProcessingPhase.ERROR -> {
            Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector = Icons.Filled.ErrorOutline,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = AcaiDanger,
                        )
                        // Falls back to a fixed message when the state carries no error text.
                        Text(
                            text = uiState.error ?: "Não foi possível concluir o Pix",
                            modifier = Modifier.padding(top = 16.dp),
                            color = AcaiTextPrimary,
                        )
                        // Leaving from the error view calls onCancel, while the success view's
                        // close button calls onDone.
                        Button(onClick = onCancel, modifier = Modifier.padding(top = 20.dp)) {
                            Text("Voltar")
                        }
                    }
                }
            }
        PixProcessingPhase.SUCCESS -> {
            // If the phase is SUCCESS but no transaction is set, this returns from the whole
            // composable and nothing is drawn. The screen fills in once a later state supplies the
            // transaction.
            val tx = uiState.transaction ?: return

            Column(
                Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // Closing the success view goes through onDone, not onCancel.
                IconButton(onClick = onDone, modifier = Modifier.padding(top = 12.dp)) {
                    Icon(Icons.Filled.Close, contentDescription = "Fechar", tint = AcaiTextPrimary)
                }

                SuccessGraphic(modifier = Modifier.padding(top = 8.dp))

                Text(
                    text = "Sua transferência foi concluída",
                    modifier = Modifier.padding(top = 20.dp),
                    color = AcaiTextPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = formatCurrency(tx.amount),
                    modifier = Modifier.padding(top = 20.dp),
                    color = AcaiTextPrimary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The recipient name comes from the shared PixTransferDraft object, not from tx or
                // uiState. The receipt button passes the same value on as displayNameOverride.
                Text(
                    text = "Para ${PixTransferDraft.recipientName}",
                    modifier = Modifier.padding(top = 4.dp),
                    color = AcaiTextMuted,
                    fontSize = 15.sp,
                )

                ReceiptFieldRow(
                    label = "Instituição",
                    value = uiState.bankName,
                    modifier = Modifier.padding(top = 24.dp),
                )
                // The time shown is the fixed word "Agora", not a value read from the transaction.
                ReceiptFieldRow(label = "Quando", value = "Agora")

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)
                        .background(AcaiPurpleLight, RoundedCornerShape(16.dp))
                        .padding(20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column whatever width the 12dp gap and 48dp icon
                    // leave. Long text then wraps instead of pushing the icon off the row.
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Proteção para seu Pix",
                            color = AcaiTextPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            "Proteja seu Pix, conta e cartão em caso de fraudes e golpes",
                            modifier = Modifier.padding(top = 4.dp),
                            color = AcaiTextMuted,
                            fontSize = 13.sp,
                        )
                    }
                    Box(
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .size(48.dp)
                            .background(Color.White, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.Shield, contentDescription = null, tint = AcaiPurple)
                    }
                }

                // All holder fields are written before onOpenReceipt runs. credit is set to false
                // here, and institution reuses the bank name shown above, so the receipt gets the
                // same values as this screen.
                Button(
                    onClick = {
                        SelectedTransactionHolder.transaction = tx
                        SelectedTransactionHolder.credit = false
                        SelectedTransactionHolder.myName = uiState.myName
                        SelectedTransactionHolder.displayNameOverride = PixTransferDraft.recipientName
                        SelectedTransactionHolder.institution = uiState.bankName
                        onOpenReceipt()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp, bottom = 24.dp),
                ) {
                    Text("Ver comprovante", fontWeight = FontWeight.SemiBold)
                }

            }
        }
    }
}

/**
 * Draws two decorative circles and a check badge in a 90dp square. The badge is declared last, so
 * it is drawn on top of the others. For example, the 36dp circle at offset (22, 32) reaches x 58
 * and y 68. The 56dp badge at the top end covers x 34 to 90 and y 0 to 56, so the badge hides the
 * overlapping part of the circle.
 */
@Composable
private fun SuccessGraphic(modifier: Modifier = Modifier) {
    Box(modifier = modifier.size(90.dp)) {
        // offset moves where this circle is drawn but not the space it takes. At y 60 with size
        // 24, it ends at y 84, inside the 90dp box.
        Box(
            modifier = Modifier
                .size(24.dp)
                .offset(x = 4.dp, y = 60.dp)
                .background(AcaiPurpleLight, CircleShape),
        )
        Box(
            modifier = Modifier
                .size(36.dp)
                .offset(x = 22.dp, y = 32.dp)
                .background(AcaiPurple.copy(alpha = 0.5f), CircleShape),
        )
        Box(
            modifier = Modifier
                .size(56.dp)
                .align(Alignment.TopEnd)
                .background(AcaiSuccess, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(28.dp))
        }
    }
}

/**
 * Lays out a label on the left and its value on the right of a full-width row, with 10dp of
 * padding above.
 */
@Composable
private fun ReceiptFieldRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied before this padding, so the two add up. The Instituição row
    // gets 24dp + 10dp = 34dp above it, while the Quando row gets only the 10dp.
    Row(
        modifier = modifier.fillMaxWidth().padding(top = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, color = AcaiTextMuted, fontSize = 14.sp)
        Text(value, color = AcaiTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}
