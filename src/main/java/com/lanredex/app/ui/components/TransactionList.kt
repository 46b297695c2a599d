/*
 * Renders an account's transactions as a vertical list of tappable rows, optionally split by date
 * headers. TransactionList first flattens the input into a sequence of header and transaction
 * entries, then emits them in order inside a Column. TransactionRow draws one transaction and
 * checks it against the shared account id to decide credit or debit, which drives its label, icon,
 * sign and colour. The groupByDate flag controls both header insertion and whether rows show only
 * the time or the full date and time.
 */
package com.lanredex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanredex.app.data.remote.dto.AccountResponse
import com.lanredex.app.data.remote.dto.TransactionResponse
import com.lanredex.app.data.remote.dto.isCreditFor
import com.lanredex.app.ui.formatCurrency
import com.lanredex.app.ui.formatDateHeader
import com.lanredex.app.ui.formatDateTime
import com.lanredex.app.ui.formatTime
import com.lanredex.app.ui.theme.AcaiDanger
import com.lanredex.app.ui.theme.AcaiPurpleLight
import com.lanredex.app.ui.theme.AcaiSuccess
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.ui.theme.AcaiTextPrimary
import kotlin.math.abs

/**
 * Callers pass the account so each row can tell whether money came into it or went out of it;
 * tapping a row hands the whole transaction back.
 */
@Composable
fun TransactionList(
    transactions: List<TransactionResponse>,
    account: AccountResponse,
    modifier: Modifier = Modifier,
    groupByDate: Boolean = false,
    onTransactionClick: (TransactionResponse) -> Unit = {},
) {
    // An empty list renders a single placeholder message in place of the Column, reusing the
    // caller's modifier, and composes nothing else.
    if (transactions.isEmpty()) {
        Text(
            "Nenhuma transação ainda.",
            modifier = modifier.padding(vertical = 12.dp),
            color = AcaiTextMuted,
        )
        return
    }

    // Headers only split adjacent runs, so the input should already be ordered by date: a date
    // that reappears after another date gets a second header. For dates A, A, B the result is
    // header A, row, row, header B, row.
    val entries: List<TransactionListEntry> = if (groupByDate) {
        buildList {
            // A header is inserted whenever the date label changes between consecutive transactions
            var lastHeader: String? = null
            for (transaction in transactions) {
                val header = formatDateHeader(transaction.created_at)
                if (header != lastHeader) {
                    add(DateHeaderEntry(header))
                    lastHeader = header
                }
                add(TransactionEntry(transaction))
            }
        }
    } else {
        transactions.map { TransactionEntry(it) }
    }

    Column(modifier = modifier) {
        entries.forEach { entry ->
            when (entry) {
                is DateHeaderEntry -> {
                    Text(
                        entry.label,
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
                    )
                }
                is TransactionEntry -> {
                    // Rows show only the time when grouped, since the header above already gives
                    // the date; every row, the last included, is followed by a divider.
                    TransactionRow(
                        transaction = entry.transaction,
                        account = account,
                        showTime = groupByDate,
                        onClick = { onTransactionClick(entry.transaction) },
                    )
                    HorizontalDivider()
                }
            }
        }
    }
}

@Composable
private fun TransactionRow(
    transaction: TransactionResponse,
    account: AccountResponse,
    showTime: Boolean,
    onClick: () -> Unit,
) {
    val isCredit = transaction.isCreditFor(account.id)
    // A credit admin adjustment falls through to the Pix label; only debit adjustments get their
    // own label and the bank icon.
    val typeLabel = when {
        transaction.type == "deposit" -> "Depósito"
        transaction.type == "admin_adjustment" && !isCredit -> "Ajuste administrativo"
        else -> "Pix"
    }
    val icon = when {
        transaction.type == "admin_adjustment" && !isCredit -> Icons.Filled.AccountBalance
        isCredit -> Icons.Filled.ArrowDownward
        else -> Icons.Filled.ArrowUpward
    }
    val timeOrDate = if (showTime) formatTime(transaction.created_at) else formatDateTime(transaction.created_at)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The weight gives the icon and text the leftover width so the amount on the right keeps
        // its full size, while long names are cut with an ellipsis.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(AcaiPurpleLight, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // No content description: the icon is decorative and the text beside it already
                // names the type.
                Icon(icon, contentDescription = null, tint = AcaiTextPrimary)
            }
            Column(modifier = Modifier.padding(start = 12.dp)) {
                Text(
                    transaction.counterparty_name,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    "$timeOrDate · $typeLabel",
                    style = MaterialTheme.typography.bodyMedium,
                    color = AcaiTextMuted,
                )
            }
        }
        val sign = if (isCredit) "+" else "-"
        // The sign comes from the credit check, not from the amount string, whose own sign abs
        // discards. Unparsable amounts show as zero. For a debit of "-25.50", the value 25.5 is
        // passed to formatCurrency as "25.5" and prefixed with a minus.
        val amount = transaction.amount.toDoubleOrNull() ?: 0.0
        Text(
            "$sign${formatCurrency(abs(amount).toString())}",
            modifier = Modifier.padding(start = 8.dp),
            color = if (isCredit) AcaiSuccess else AcaiDanger,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}
