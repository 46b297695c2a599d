/*
 * Shows a Pix confirmation form for the given key, where the user enters an amount and recipient
 * details, then hands the cleaned-up values to onContinue. The amount, name, bank and CPF are held
 * as remembered text state. The name, bank and CPF can start from the prefilled arguments. Each
 * recomposition re-parses the amount and recomputes whether the continue button is enabled.
 * Tapping back only calls onBack and does not submit anything.
 */
package com.lanredex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanredex.app.ui.formatCpfIfElevenDigits
import com.lanredex.app.ui.formatPixKeyDisplay
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.ui.theme.AcaiTextPrimary

/**
 * One shape is shared by all four text fields so their corners stay consistent.
 */
private val fieldShape = RoundedCornerShape(6.dp)

@Composable
fun PixAmountScreen(
    pixKey: String,
    prefilledName: String?,
    prefilledBankName: String?,
    prefilledCpf: String?,
    onBack: () -> Unit,
    onContinue: (
        amount: String,
        recipientName: String,
        bankName: String,
        cpf: String,
    ) -> Unit,
) {
    // The amount is kept as raw text so partial input such as "12," stays editable. It is only
    // parsed for validation and normalized when submitting.
    var amount by remember { mutableStateOf("") }
    var recipientName by remember { mutableStateOf(prefilledName.orEmpty()) }
    var bankName by remember { mutableStateOf(prefilledBankName.orEmpty()) }
    // A prefilled CPF wins; otherwise the field starts with whatever formatCpfIfElevenDigits
    // returns for the key. Because remember has no keys, later changes to these parameters do not
    // reset fields that are already composed.
    var cpf by remember {
        mutableStateOf(prefilledCpf ?: formatCpfIfElevenDigits(pixKey))
    }

    // The status bar inset is applied outside the scroll, so it stays fixed. The horizontal and
    // navigation bar padding sit inside the scrolled content, so the bottom button can be scrolled
    // clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        IconButton(onClick = onBack, modifier = Modifier.padding(top = 12.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
        }
        Text(
            "Confirme os dados do Pix",
            color = AcaiTextPrimary,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 12.dp),
        )
        Text(
            "Transferindo para ${pixKey.formatPixKeyDisplay()}",
            color = AcaiTextMuted,
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 8.dp, bottom = 28.dp),
        )
        // The decimal keyboard only suggests a keypad and onValueChange stores any text, so the
        // parsing below is what rejects bad amounts.
        OutlinedTextField(
            value = amount,
            onValueChange = { amount = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Valor (R$)") },
            placeholder = { Text("0,00") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = fieldShape,
        )
        OutlinedTextField(
            value = recipientName,
            onValueChange = { recipientName = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            label = { Text("Nome do recebedor") },
            placeholder = { Text("Ex.: Maria Silva") },
            singleLine = true,
            shape = fieldShape,
        )
        OutlinedTextField(
            value = bankName,
            onValueChange = { bankName = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            label = { Text("Banco do recebedor (opcional)") },
            placeholder = { Text("Ex.: Nubank") },
            singleLine = true,
            shape = fieldShape,
        )
        // The number keyboard does not stop pasted punctuation, and the text is passed on as typed
        // apart from trimming.
        OutlinedTextField(
            value = cpf,
            onValueChange = { cpf = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            label = { Text("CPF ou CNPJ (opcional)") },
            placeholder = { Text("Se a chave for telefone ou email") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = fieldShape,
        )
        // Commas become dots so Brazilian-style input parses. For example, "12,50" becomes "12.50"
        // and then 12.5, while "0,00" becomes 0.0 and fails the positive check.
        val amountValue = amount.replace(",", ".").toDoubleOrNull()
        // Only the amount and a non-blank name are required; the bank and CPF may be empty.
        val isValid = amountValue != null &&
                amountValue > 0 &&
                recipientName.isNotBlank()
        // The callback gets the dot-normalized amount string rather than the Double, along with
        // the trimmed name, bank and CPF. Empty optional fields arrive as empty strings, and the
        // disabled state keeps onClick from firing while the input is invalid.
        Button(
            onClick = {
                onContinue(
                    amount.replace(",", "."),
                    recipientName.trim(),
                    bankName.trim(),
                    cpf.trim(),
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            enabled = isValid,
        ) { Text("Ver comprovante") }
    }
}
