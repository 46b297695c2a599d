package com.lanredex.app.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shares the recorded receipt card as a PNG from the app's cache, through the FileProvider that
 * the manifest declares. sharing stays true while the image is prepared.
 */
suspend fun shareReceipt(context: Context, graphicsLayer: GraphicsLayer, sharing: MutableState<Boolean>) {
    sharing.value = true
    try {
        val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
        val file = withContext(Dispatchers.IO) {
            File(context.cacheDir, "receipts").apply { mkdirs() }
                .resolve("comprovante.png")
                .also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(send, "Compartilhar comprovante"))
    } finally {
        sharing.value = false
    }
}
