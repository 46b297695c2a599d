/*
 * Shows a screen where the user picks who receives a Pix transfer, by typing a key, opening a
 * scanner or tapping a saved contact. Typing and tapping both end in onContinue. Contacts come
 * from a PixContactsViewModel built over the repository from ServiceLocator. They are collected as
 * lifecycle-aware state, so both contact lists recompose whenever the view model emits. The typed
 * text lives in local remembered state. Two private composables draw each contact as a tile or a
 * row, and both label their circle with contactInitials.
 */
package com.lanredex.app.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lanredex.app.data.PixContact
import com.lanredex.app.di.ServiceLocator
import com.lanredex.app.ui.formatPixKeyDisplay
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiPurpleLight
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.ui.theme.AcaiTextPrimary
import com.lanredex.app.viewmodel.PixContactsViewModel

/**
 * onContinue receives the key, name, bank name and cpf in that order; a typed key sends null for
 * the last three, and a tapped contact sends all four from the stored contact.
 */
@Composable
fun PixKeyEntryScreen(
    onClose: () -> Unit,
    onOpenScanner: () -> Unit,
    onContinue: (String, String?, String?, String?) -> Unit,
) {
    val context = LocalContext.current
    // remember keeps one repository reference across recompositions, so provideRepository is
    // called only when this composable first enters the composition.
    val repository = remember { ServiceLocator.provideRepository(context) }
    // The factory's initializer runs only when the current ViewModelStoreOwner has no
    // PixContactsViewModel yet; later calls return the stored instance, so the repository captured
    // at first creation stays in use.
    val pixContactsViewModel: PixContactsViewModel = viewModel(
        factory = viewModelFactory {
            initializer { PixContactsViewModel(repository) }
        },
    )
    // Collection pauses while the lifecycle is below STARTED, so hidden screens do not keep
    // consuming updates.
    val contacts by pixContactsViewModel.contacts.collectAsStateWithLifecycle()

    // Plain remember keeps the text across recompositions but not across activity recreation,
    // where the field starts empty again.
    var key by remember { mutableStateOf("") }

    // The paddings listed after verticalScroll apply to the scrolled content, so the last items
    // can scroll clear of the navigation bar. statusBarsPadding comes before the scroll and keeps
    // the whole column below the status bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .navigationBarsPadding(),
    ) {
        IconButton(onClick = onClose, modifier = Modifier.padding(top = 12.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Fechar")
        }

        Text(
            text = "Para quem você quer transferir?",
            color = AcaiTextPrimary,
            fontSize = 27.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 12.dp),
        )
        Text(
            text = "Insira o dado de quem vai receber",
            color = AcaiTextMuted,
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 24.dp),
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextField(
                value = key,
                onValueChange = { key = it },
                singleLine = true,
                placeholder = { Text("Insira o dado de quem vai receber") },
                modifier = Modifier.weight(1f),
                keyboardActions = KeyboardActions(
                    onDone = {
                        if (key.isNotBlank()) {
                            onContinue(key.trim(), null, null, null)
                        }
                    },
                ),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = AcaiTextPrimary,
                    unfocusedTextColor = AcaiTextPrimary,
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
            IconButton(onClick = onOpenScanner) {
                Icon(Icons.Filled.QrCodeScanner, contentDescription = "Ler QR Code")
            }
        }

        HorizontalDivider()

        // The button shows only once the field holds a non-whitespace character, and it disappears
        // again when the text is cleared.
        if (key.isNotBlank()) {
            Button(
                onClick = { onContinue(key.trim(), null, null, null) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
            ) { Text("Continuar") }
        }

        // When the list is empty, both headings and both contact sections are left out entirely.
        if (contacts.isNotEmpty()) {
            Text(
                text = "Você sempre costuma pagar",
                color = AcaiTextMuted,
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 32.dp),
            )
            LazyRow(
                modifier = Modifier.padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                // Only the first six contacts in emitted order appear as tiles. With ten contacts,
                // six tiles show here and all ten appear again in the full list below.
                items(contacts.take(6)) { contact ->
                    ContactAvatarColumn(contact = contact) {
                        // Contact keys are passed as stored, without the trim applied to typed
                        // input.
                        onContinue(contact.key, contact.name, contact.bankName, contact.cpf)
                    }
                }
            }

            Text(
                text = "Todos os seus contatos",
                color = AcaiTextMuted,
                fontSize = 14.sp,
                modifier = Modifier.padding(top = 28.dp),
            )
            // A plain Column is used instead of a lazy list because a lazy list cannot sit inside
            // the outer vertically scrolling Column. As a result, every contact is composed at
            // once.
            Column {
                contacts.forEach { contact ->
                    ContactRow(contact = contact) {
                        onContinue(contact.key, contact.name, contact.bankName, contact.cpf)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Draws a fixed 84dp tile. The name and subtitle are limited to one line with an ellipsis, so a
 * long name cannot widen its slot in the LazyRow.
 */
@Composable
private fun ContactAvatarColumn(contact: PixContact, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(84.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(AcaiPurpleLight, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = contactInitials(contact.name),
                color = AcaiPurple,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Text(
            text = contact.name,
            color = AcaiTextPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 6.dp),
        )
        // When bankName is empty or only whitespace, the subtitle falls back to the key shown
        // through formatPixKeyDisplay.
        Text(
            text = contact.bankName.ifBlank { contact.key.formatPixKeyDisplay() },
            color = AcaiTextMuted,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws a full-width list row. clickable comes before padding, so the touch area and ripple
 * include the vertical padding.
 */
@Composable
private fun ContactRow(contact: PixContact, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(AcaiPurpleLight, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = contactInitials(contact.name),
                color = AcaiPurple,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Column(modifier = Modifier.padding(start = 14.dp)) {
            Text(
                text = contact.name,
                color = AcaiTextPrimary,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = contact.bankName.ifBlank { contact.key.formatPixKeyDisplay() },
                color = AcaiTextMuted,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Builds the label for the avatar circle. "Ana Maria Souza" gives "AS" from the first and last
 * words, and "joão" gives "JO". A one-letter name like "x" gives "X", and a blank name gives "?".
 */
private fun contactInitials(name: String): String {
    // Splitting on a single space leaves empty pieces for repeated spaces, so "Ana  Souza" yields
    // ["Ana", "", "Souza"] before the filter drops the empty one. Tabs are not treated as
    // separators.
    val parts = name.trim().split(" ").filter { it.isNotBlank() }
    return when {
        parts.size >= 2 -> "${parts.first().first()}${parts.last().first()}".uppercase()
        parts.size == 1 -> parts.first().take(2).uppercase()
        else -> "?"
    }
}
