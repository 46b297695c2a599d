/*
 * Shows a fixed list of promo cards in a horizontal pager that moves on its own every few seconds,
 * with a row of dots underneath. A coroutine tied to the pager state reads the current page and
 * animates to the next, wrapping back to the first. The dots read the same current page, so they
 * follow both the timer and manual swipes.
 */
package com.lanredex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanredex.app.ui.theme.AcaiIconCircle
import com.lanredex.app.ui.theme.AcaiPurple

import kotlinx.coroutines.delay

private const val AUTO_ADVANCE_DELAY_MS = 4000L

private val promoCards = listOf(
    PromoCard(Icons.Filled.Lock, "Seguro Vida", "proteja seu futuro por cerca de R$0,80 por dia."),
    PromoCard(Icons.Filled.Favorite, "Indique o Banco Aurora", "Convide seus amigos para abrir uma conta."),
)

@Composable
fun PromoCarousel(modifier: Modifier = Modifier) {
    val pageCount = promoCards.size
    // The page count comes from the static list, so it stays fixed for the life of the pager.
    val pagerState = rememberPagerState(pageCount = { pageCount })

    // Keyed on the pager state, so the loop starts once and is cancelled when the carousel leaves
    // composition.
    LaunchedEffect(pagerState) {
        // Waits before the first move so the opening card gets a full interval.
        delay(AUTO_ADVANCE_DELAY_MS)
        while (true) {
            // Wraps at the end: with two cards, page 1 gives (1 + 1) % 2 = 0.
            val next = (pagerState.currentPage + 1) % pageCount
            pagerState.animateScrollToPage(next)
            delay(AUTO_ADVANCE_DELAY_MS)
        }
    }

    Column(modifier = modifier) {
        HorizontalPager(
            state = pagerState,
        ) { page ->
            PromoCard(card = promoCards[page])
        }

        // Page indicator dots
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            repeat(pageCount) { index ->
                val isSelected = index == pagerState.currentPage
                // An empty Row serves only as a circle; the selected dot is larger and uses the
                // stronger color.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 3.dp)
                        .size(if (isSelected) 8.dp else 6.dp)
                        .background(if (isSelected) AcaiPurple else AcaiIconCircle, CircleShape),
                ) {}
            }
        }
    }
}
