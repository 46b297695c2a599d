package com.lanredex.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiTextPrimary

/** Teclado numérico 1–9, 0 e apagar; a tecla de digital só aparece quando [onBiometric] é dado. */
@Composable
fun NumericKeypad(
    onDigit: (Char) -> Unit,
    onBackspace: () -> Unit,
    onBiometric: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        listOf("123", "456", "789").forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                row.forEach { digit -> KeypadKey(onClick = { onDigit(digit) }) { Text("$digit", fontSize = 26.sp, color = AcaiTextPrimary) } }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            if (onBiometric != null) {
                KeypadKey(onClick = onBiometric) {
                    Icon(Icons.Filled.Fingerprint, contentDescription = "Usar digital", tint = AcaiPurple)
                }
            } else {
                Box(Modifier.size(64.dp))
            }
            KeypadKey(onClick = { onDigit('0') }) { Text("0", fontSize = 26.sp, color = AcaiTextPrimary) }
            KeypadKey(onClick = onBackspace) {
                Icon(Icons.AutoMirrored.Filled.Backspace, contentDescription = "Apagar", tint = AcaiTextPrimary)
            }
        }
    }
}

@Composable
private fun KeypadKey(onClick: () -> Unit, content: @Composable () -> Unit) {
    Box(
        modifier = Modifier.size(64.dp).clip(CircleShape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}
