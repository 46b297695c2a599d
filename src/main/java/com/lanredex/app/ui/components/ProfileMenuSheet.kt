package com.lanredex.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanredex.app.ui.theme.AcaiDanger
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiTextMuted

/** Folha do perfil: foto ou inicial, nome, agência e conta, trocar foto e sair. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileMenuSheet(
    ownerName: String,
    accountNumber: String,
    agencia: String,
    photoBitmap: ImageBitmap?,
    onChangePhoto: () -> Unit,
    onLogout: () -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.size(72.dp).background(AcaiPurple, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                if (photoBitmap != null) {
                    Image(
                        bitmap = photoBitmap,
                        contentDescription = "Foto de perfil",
                        modifier = Modifier.size(72.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Text(
                        ownerName.firstOrNull()?.uppercase() ?: "?",
                        color = Color.White,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Text(ownerName, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
            Text("Agência $agencia · Conta $accountNumber", color = AcaiTextMuted, modifier = Modifier.padding(top = 4.dp))
            TextButton(onClick = onChangePhoto, modifier = Modifier.padding(top = 16.dp)) {
                Icon(Icons.Filled.PhotoCamera, contentDescription = null)
                Text("Alterar foto", modifier = Modifier.padding(start = 8.dp))
            }
            TextButton(onClick = onLogout, modifier = Modifier.padding(bottom = 24.dp)) {
                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = AcaiDanger)
                Text("Sair da conta", color = AcaiDanger, modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}
