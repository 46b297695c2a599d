/*
 * Draws a tappable quick-action tile 80 dp wide: a 56 dp circle holding either a caller-supplied
 * composable or a tinted vector icon, an optional purple pill overlapping the circle's lower edge,
 * and a centered label beneath. The click handler sits on the whole column, so tapping the icon,
 * badge or label all fire onClick.
 */
package com.lanredex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanredex.app.ui.theme.AcaiIconCircle
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiTextPrimary

@Composable
fun QuickActionButton(
    icon: ImageVector?,
    label: String,
    onClick: () -> Unit,
    badge: String? = null,
    modifier: Modifier = Modifier,
    customIcon: @Composable (() -> Unit)? = null
) {
    Column(
        modifier = modifier
            .width(80.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Box(contentAlignment = Alignment.Center) {
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .background(AcaiIconCircle, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // customIcon takes precedence when both are given; if both are null the circle is
                // drawn empty.
                if (customIcon != null) {
                    customIcon()
                } else if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = label,
                        tint = AcaiTextPrimary
                    )
                }
            }

            if (badge != null) {
                // The badge is bottom-aligned to the circle and then shifted 10 dp down, so its
                // bottom edge ends 10 dp below the circle; offset does not grow the layout, so the
                // pill draws over the gap above the label.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .offset(y = 10.dp)
                        .background(AcaiPurple, RoundedCornerShape(6.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        badge,
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Text(
            label,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = if (badge != null) 6.dp else 0.dp)
        )
    }
}
