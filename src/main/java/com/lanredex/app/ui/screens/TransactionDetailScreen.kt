/*
 * Shows one selected transaction as a receipt card and, for PIX-style entries, lets the user share
 * an image of that card. TransactionDetailScreen reads the transaction and its display options
 * once from SelectedTransactionHolder. It decides isPix and passes plain values to ReceiptContent,
 * which lays out the header, the amount and ReceiptRow lines split by DashedDivider. Every draw
 * pass of the card is recorded into a graphics layer that shareReceipt receives. A sharing flag,
 * also passed to shareReceipt, disables the button and shows a spinner while it is true.
 */
package com.lanredex.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanredex.app.data.SelectedTransactionHolder
import com.lanredex.app.data.remote.dto.TransactionResponse
import com.lanredex.app.ui.formatCurrency
import com.lanredex.app.ui.formatDateTime
import com.lanredex.app.ui.formatLongTransactionId
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiSuccess
import com.lanredex.app.ui.theme.AcaiSurface
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.ui.theme.AcaiTextPrimary
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionDetailScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One layer is shared by the card's draw modifier, which fills it, and the share click, which
    // hands it to shareReceipt. So the share captures whatever the card last drew.
    val graphicsLayer = rememberGraphicsLayer()
    val sharing = remember { mutableStateOf(false) }

    // The holder values are remembered while this screen stays in composition. Later changes to
    // SelectedTransactionHolder are not picked up until the screen is composed anew.
    val txn: TransactionResponse? = remember { SelectedTransactionHolder.transaction }
    val isCredit = remember { SelectedTransactionHolder.credit }
    val myName = remember { SelectedTransactionHolder.myName }
    val displayNameOverride = remember { SelectedTransactionHolder.displayNameOverride }
    // A null institution falls back to the brand name, matching ReceiptContent's default.
    val institution = remember { SelectedTransactionHolder.institution ?: "AçaíBank" }

    // With no transaction there is nothing to show. LaunchedEffect(Unit) calls onBack once rather
    // than on every recomposition, and the early return draws nothing meanwhile.
    if (txn == null) {
        LaunchedEffect(Unit) { onBack() }
        return
    }

    // Transfers always count as PIX, and admin adjustments count only when credited. For example,
    // a debited admin_adjustment gives isPix false, so the card reads "Ajuste administrativo" and
    // no share button appears.
    val isPix = txn.type == "transfer" || (txn.type == "admin_adjustment" && isCredit)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Detalhes da transação", color = AcaiTextPrimary) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
        ) {
            // Card que será capturado para compartilhar (também funciona como comprovante para ajustes)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .drawWithContent {
                        // drawWithContent sits before background and border in the chain. So
                        // drawContent here also paints the rounded surface and outline, and the
                        // recorded layer holds the whole card as it looks on screen. The layer is
                        // then drawn so the card stays visible.
                        graphicsLayer.record { this@drawWithContent.drawContent() }
                        drawLayer(graphicsLayer)
                    }
                    .background(AcaiSurface, RoundedCornerShape(20.dp))
                    .border(
                        BorderStroke(1.dp, AcaiTextMuted.copy(alpha = 0.15f)),
                        RoundedCornerShape(20.dp),
                    ),
            ) {
                // A display-name override from the holder takes priority over the name in the
                // transaction.
                ReceiptContent(
                    counterpartyName = displayNameOverride ?: txn.counterparty_name,
                    myName = myName,
                    isCredit = isCredit,
                    isPix = isPix,
                    amount = txn.amount,
                    dateTime = formatDateTime(txn.created_at),
                    description = txn.description,
                    transactionId = txn.id,
                    createdAtIso = txn.created_at,
                    institution = institution,
                )
            }

            // Botão compartilhar – apenas para PIX
            if (isPix) {
                Button(
                    onClick = {
                        scope.launch {
                            // The scope comes from rememberCoroutineScope, so a share still
                            // running is cancelled if the screen leaves composition.
                            shareReceipt(context, graphicsLayer, sharing)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    enabled = !sharing.value,
                ) {
                    // The same flag that disables the button also swaps its label for a small
                    // spinner. This gives feedback while the capture is prepared.
                    if (sharing.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.onPrimary,
                        )
                        Text("Preparando...", modifier = Modifier.padding(start = 8.dp))
                    } else {
                        Text("Compartilhar comprovante")
                    }
                }
            }
        }
    }
}

/**
 * Lays out the receipt body from already-resolved values, so it does not read
 * SelectedTransactionHolder itself. isPix only picks the headline, while isCredit picks the
 * direction words in the headline, the counterparty line and the sender/receiver row.
 */
@Composable
fun ReceiptContent(
    counterpartyName: String,
    myName: String,
    isCredit: Boolean,
    isPix: Boolean,
    amount: String,
    dateTime: String,
    description: String?,
    transactionId: Int,
    createdAtIso: String,
    institution: String = "AçaíBank",
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The header text is fixed; the institution parameter appears only in the "Instituição"
        // row.
        Text(
            "AçaíBank",
            color = AcaiPurple,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )

        Icon(
            Icons.Default.CheckCircle,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 20.dp)
                .size(48.dp),
            tint = AcaiSuccess,
        )

        // Non-PIX always reads as an admin adjustment whatever the direction. Otherwise a credit
        // gives "Você recebeu" and a debit gives "Você enviou".
        Text(
            text = if (!isPix) "Ajuste administrativo" else if (isCredit) "Você recebeu" else "Você enviou",
            modifier = Modifier.padding(top = 12.dp),
            color = AcaiTextMuted,
            fontSize = 14.sp,
        )
        // amount arrives as a string and is formatted for display only, with no arithmetic done
        // here.
        Text(
            text = formatCurrency(amount),
            modifier = Modifier.padding(top = 4.dp),
            color = AcaiTextPrimary,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
        )
        // A credit with counterpartyName "Ana" shows "de Ana", and a debit shows "para Ana".
        Text(
            text = if (isCredit) "de $counterpartyName" else "para $counterpartyName",
            modifier = Modifier.padding(top = 4.dp),
            color = AcaiTextMuted,
            fontSize = 15.sp,
        )

        DashedDivider(modifier = Modifier.padding(vertical = 20.dp))

        ReceiptRow("Data e hora", dateTime)
        // isNullOrBlank smart-casts description to a non-null String. Blank or whitespace-only
        // descriptions are left out rather than shown as an empty row.
        if (!description.isNullOrBlank()) {
            ReceiptRow("Descrição", description)
        }
        // myName names the user on the side matching the direction: the receiver on credits and
        // the sender on debits.
        ReceiptRow(if (isCredit) "Recebido por" else "Enviado por", myName)
        ReceiptRow("Instituição", institution)
        // The displayed ID is built from both the numeric id and the raw creation timestamp, not
        // from the id alone.
        ReceiptRow(
            "ID da transação",
            formatLongTransactionId(transactionId, createdAtIso),
        )

        Text(
            text = "AçaíBank — protótipo local para testes, não é uma instituição financeira real.",
            modifier = Modifier.padding(top = 20.dp),
            color = AcaiTextMuted,
            fontSize = 11.sp,
        )
    }
}

/**
 * Label sits at the left and value at the right, both top-aligned, so a value that wraps grows
 * downward next to its label.
 */
@Composable
private fun ReceiptRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, color = AcaiTextMuted, fontSize = 13.sp)
        Text(value, color = AcaiTextPrimary, fontSize = 13.sp)
    }
}

@Composable
private fun DashedDivider(modifier: Modifier = Modifier) {
    // The canvas is 1dp tall, and the line is drawn along its top edge at y = 0 across the full
    // measured width.
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(1.dp),
    ) {
        // Dash and gap lengths are in pixels, not dp: 10px on and 8px off. The pattern therefore
        // looks shorter on denser screens.
        drawLine(
            color = AcaiTextMuted,
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f)),
        )
    }
}
