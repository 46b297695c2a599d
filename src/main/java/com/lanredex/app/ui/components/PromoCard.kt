/*
 * Pairs a value holding one promotion's icon and texts with the composable that lays it out. The
 * layout is a rounded tinted row with the icon in a circular badge on the left and a bold title
 * over a muted subtitle on the right. The class and the composable share a name. Kotlin tells them
 * apart by their arguments: three values build the data, and a single card argument calls the
 * composable.
 */
package com.lanredex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanredex.app.ui.theme.AcaiIconCircle
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiPurpleLight
import com.lanredex.app.ui.theme.AcaiTextMuted

/**
 * Internal to this module, so PromoCarousel can build the cards; equality compares icon, title
 * and subtitle.
 */
internal data class PromoCard(val icon: ImageVector, val title: String, val subtitle: String)

/** One carousel page: the card's icon in a circle beside its title and subtitle. */
@Composable
internal fun PromoCard(card: PromoCard) {
    /**
     * Modifier order matters here. The 20dp horizontal padding comes before the background, so it
     * acts as a margin outside the tinted shape. The later 16dp padding insets the content inside
     * it.
     */
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .background(AcaiPurpleLight, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 44dp circular badge centres the icon inside it.
        Box(
            modifier = Modifier.size(44.dp).background(AcaiIconCircle, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // A null description makes the icon decorative, so accessibility services read only
            // the two text lines.
            Icon(card.icon, contentDescription = null, tint = AcaiPurple)
        }
        // The 12dp start padding separates the text column from the badge.
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(card.title, fontWeight = FontWeight.Bold)
            Text(card.subtitle, color = AcaiTextMuted)
        }
    }
}
