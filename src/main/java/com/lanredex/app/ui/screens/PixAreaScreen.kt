/*
 * Lays out the Pix hub as one vertically scrolling column: a top bar, a title, a prompt card, a
 * three-by-three grid of shortcut tiles, a protection banner, and lists of preference and support
 * rows. The screen leaves only through the three callbacks its caller supplies: onClose from the
 * close button, onNavigateToTransfer from the Transferir tile and onOpenScanner from the QR reader
 * tile. PixAreaScreen builds the grid from PixIconRow and PixGridIcon, and the lists from
 * PixStaticRow. The only remembered state is the scroll position.
 */
package com.lanredex.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.HeadsetMic
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material.icons.outlined.Shield as OutlinedShield
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanredex.app.ui.theme.AcaiIconCircle
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiPurpleLight
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.ui.theme.AcaiTextPrimary

@Composable
fun PixAreaScreen(
    onClose: () -> Unit,
    onNavigateToTransfer: () -> Unit,
    onOpenScanner: () -> Unit,
) {
    // Modifier order sets what scrolls. The status bar inset comes before verticalScroll, so it
    // stays fixed above the scrolling area. The horizontal and navigation bar paddings come after
    // it, so they become part of the scrolled content. The last row can therefore scroll clear of
    // the navigation bar instead of sitting under it.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .navigationBarsPadding(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Closing is delegated entirely to the caller through onClose. This screen keeps no
            // back stack of its own.
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = "Fechar")
            }
            // The support button receives an empty lambda, so tapping it has no effect beyond the
            // button's own press feedback.
            IconButton(onClick = {}) {
                Icon(Icons.Filled.HeadsetMic, contentDescription = "Suporte")
            }
        }

        Text(
            text = "Área Pix",
            modifier = Modifier.padding(top = 8.dp),
            color = AcaiTextPrimary,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
        )

        // Background, border and padding all use the same 28dp rounded shape, so the gradient
        // outline follows the white fill exactly. The padding comes last, so it insets the text
        // and icon inside both layers rather than shrinking the drawn card.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
                    .background(Color.White, RoundedCornerShape(28.dp))
                    .border(
                        BorderStroke(
                            1.5.dp,
                            Brush.horizontalGradient(listOf(AcaiPurple, Color(0xFF4C6FFF))),
                        ),
                        shape = RoundedCornerShape(28.dp),
                    )
                    .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This card is only drawn. It has no clickable modifier and no text field, so the
            // prompt text cannot be typed into here.
            Text("Digite tudo: chave e valor", color = AcaiPurple, fontSize = 15.sp)
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null, tint = AcaiTextMuted)
        }

        // Three PixIconRow calls make a grid of three rows with three tiles each. Only the first
        // row's Transferir and Ler QR code tiles receive an onClick. Every other tile falls back
        // to the default null and is not clickable.
        Column(modifier = Modifier.padding(top = 28.dp)) {
            PixIconRow {
                PixGridIcon(
                    icon = Icons.Filled.OpenInNew,
                    label = "Transferir",
                    onClick = onNavigateToTransfer,
                )
                PixGridIcon(Icons.Filled.CalendarMonth, "Pix Agendado")
                PixGridIcon(
                    icon = Icons.Filled.QrCodeScanner,
                    label = "Ler QR code",
                    onClick = onOpenScanner,
                )
            }
            // A Spacer that has no size of its own takes its height from this top padding, giving
            // a 24dp gap between grid rows.
            Spacer(Modifier.padding(top = 24.dp))
            PixIconRow {
                PixGridIcon(Icons.Filled.Lock, "Pix Saque")
                PixGridIcon(Icons.Filled.Storefront, "Pix Troco")
                PixGridIcon(Icons.Filled.Devices, "Pagar maquininha")
            }
            Spacer(Modifier.padding(top = 24.dp))
            PixIconRow {
                PixGridIcon(Icons.Filled.RepeatOne, "Pix Cobrança")
                // Passing a badge makes this tile taller than the ones without a badge.
                // PixIconRow's top alignment keeps the icon circles in the row level anyway.
                PixGridIcon(
                    icon = Icons.Filled.AttachMoney,
                    label = "Dinheiro na Conta Grátis",
                    badge = "NOVO",
                )
                PixGridIcon(Icons.Filled.QrCode, "Pix Copia e Cola", badge = "NOVO")
            }
        }

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp)
                    .background(AcaiPurpleLight, RoundedCornerShape(16.dp))
                    .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the text column take whatever width remains after the 12dp gap and
            // the 48dp shield circle. Long description text then wraps instead of pushing the
            // circle off the edge.
            Column(modifier = Modifier.weight(1f)) {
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
                modifier =
                    Modifier
                        .padding(start = 12.dp)
                        .size(48.dp)
                        .background(Color.White, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Shield, contentDescription = null, tint = AcaiPurple)
            }
        }

        Text(
            text = "Preferências",
            modifier = Modifier.padding(top = 28.dp, bottom = 4.dp),
            color = AcaiTextMuted,
            fontSize = 14.sp,
        )
        // The preference and support entries are drawn by PixStaticRow. That helper takes no click
        // callback.
        PixStaticRow(Icons.Filled.Autorenew, "Pix automático")
        PixStaticRow(Icons.Outlined.OutlinedShield, "Registrar ou trazer chaves")
        PixStaticRow(Icons.Filled.Tune, "Meus limites")
        Text(
            text = "Suporte",
            modifier = Modifier.padding(top = 20.dp, bottom = 4.dp),
            color = AcaiTextMuted,
            fontSize = 14.sp,
        )
        PixStaticRow(Icons.Filled.WarningAmber, "Contestação de transações Pix")
        Spacer(Modifier.height(32.dp))
    }
}

/**
 * Arranges one grid row's tiles. SpaceBetween pins the first and last tiles to the edges and
 * shares the leftover width between the gaps. For example, with 320dp of content width (a 360dp
 * screen minus 20dp padding on each side), three 96dp tiles use 288dp. That leaves two 16dp gaps.
 * Top alignment keeps the icon circles on one line even when a badge or a wrapped label makes one
 * tile taller.
 */
@Composable
private fun PixIconRow(content: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        content()
    }
}

/**
 * Draws one grid tile: a 56dp icon circle, then an optional badge chip, then the label. The tile
 * has a fixed 96dp width, so longer labels wrap onto several centred lines instead of widening the
 * tile and breaking the row spacing.
 */
@Composable
private fun PixGridIcon(
    icon: ImageVector,
    label: String,
    badge: String? = null,
    onClick: (() -> Unit)? = null,
) {
    val base = Modifier.width(96.dp)
    Column(
        // Only clickable when an action is provided
        modifier = if (onClick != null) base.clickable(onClick = onClick) else base,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier =
                Modifier
                    .size(56.dp)
                    .background(AcaiIconCircle, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The label doubles as the icon's content description. Each tile therefore has an
            // accessible name without a separate parameter.
            Icon(icon, contentDescription = label, tint = AcaiTextPrimary)
        }
        // When badge is null, no chip is drawn and the label sits 6dp below the circle. When a
        // badge is present, the chip takes that 6dp slot and the label follows 6dp below the chip.
        if (badge != null) {
            Box(
                Modifier
                    .padding(top = 6.dp)
                    .background(AcaiPurple, RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            ) {
                Text(badge, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
        Text(
            text = label,
            modifier = Modifier.padding(top = 6.dp),
            color = AcaiTextPrimary,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws one list entry with a leading icon, a title and a trailing chevron. It takes no onClick,
 * so the row responds to no taps.
 */
@Composable
private fun PixStaticRow(
    icon: ImageVector,
    title: String,
) {
    // SpaceBetween on the outer row pushes the chevron to the far edge. The inner row keeps the
    // icon and title together at the start. The 12dp vertical padding sets the spacing between
    // stacked entries.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = AcaiTextPrimary)
            Text(title, modifier = Modifier.padding(start = 16.dp), color = AcaiTextPrimary, fontSize = 15.sp)
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = AcaiTextMuted)
    }
}
