/*
 * Draws a row of 18dp circles, one per position up to length, filling the first `filled` ones with
 * the accent colour and leaving the rest as muted outlined rings. Each index is checked against
 * filled on its own, so filled beyond length just fills every dot, and a length of zero or less
 * draws nothing.
 */
package com.lanredex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiTextMuted

/** "●●●●●" — círculos preenchidos roxos conforme [filled] aumenta, vazios até [length]. */
@Composable
fun PinDots(length: Int, filled: Int) {
    // The 16dp spacing goes only between dots, not before the first or after the last.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The same index < filled test picks both the fill and the border colour. For example,
        // length 4 and filled 2 gives dots 0 and 1 solid, and dots 2 and 3 hollow.
        repeat(length) { index ->
            Row(
                modifier = Modifier
                    .size(18.dp)
                    .background(if (index < filled) AcaiPurple else Color.Transparent, CircleShape)
                    .border(1.5.dp, if (index < filled) AcaiPurple else AcaiTextMuted, CircleShape),
            ) {}
        }
    }
}
