/*
 * Shows the drawable symbol as a Material icon, recoloured by tint (black by default) and sized
 * and placed by the caller's modifier.
 */
package com.lanredex.app.ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.lanredex.app.R

/** Logo do Pix, desenhado a partir de `R.drawable.ic_pix_symbol`. */
@Composable
fun PixLogoIcon(
    modifier: Modifier = Modifier,
    tint: Color = Color.Black,
) {
    // The fixed content description gives screen readers a label, unlike the decorative null used
    // for promo card icons.
    Icon(
        painter = painterResource(R.drawable.ic_pix_symbol),
        contentDescription = "Pix",
        modifier = modifier,
        tint = tint,
    )
}
