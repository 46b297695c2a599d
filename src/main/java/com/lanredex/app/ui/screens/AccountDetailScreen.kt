/*
 * Shows one bank account's detail screen: it builds an AccountDetailViewModel over the repository
 * from ServiceLocator, collects its uiState and renders a spinner, an error with retry, or the
 * account content. The content is the balance, shortcut rows, quick actions and a searchable
 * history. Search text goes to viewModel::onSearchQueryChange, and the list shows
 * uiState.filteredTransactions. Tapping a transaction writes it into SelectedTransactionHolder
 * before calling the navigation callback, so the detail screen reads that shared holder rather
 * than receiving arguments. Callers decide where the three callback lambdas lead.
 */
package com.lanredex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanredex.app.data.SelectedTransactionHolder
import com.lanredex.app.data.remote.dto.isCreditFor
import com.lanredex.app.di.ServiceLocator
import com.lanredex.app.ui.formatCurrency
import com.lanredex.app.ui.components.ListRowItem
import com.lanredex.app.ui.components.QuickActionButton
import com.lanredex.app.ui.components.QuickActionSpec
import com.lanredex.app.ui.components.TransactionList
import com.lanredex.app.ui.theme.AcaiBackground
import com.lanredex.app.ui.theme.AcaiDanger
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.viewmodel.AccountDetailViewModel
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * TopAppBar is an experimental Material3 API, so the opt-in is required. The screen never
 * navigates by itself; it only calls onBack, onNavigateToTransfer or
 * onNavigateToTransactionDetail.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountDetailScreen(
    onBack: () -> Unit,
    onNavigateToTransfer: () -> Unit,
    onNavigateToTransactionDetail: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps the same repository reference across recompositions, so provideRepository is
    // called once while this composable stays in the composition.
    val repository = remember { ServiceLocator.provideRepository(context) }

    // viewModel() returns the instance already held by the current ViewModelStoreOwner and runs
    // the initializer only when none exists yet. The repository is captured once and the ViewModel
    // outlives recompositions.
    val viewModel: AccountDetailViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                AccountDetailViewModel(repository)
            }
        }
    )

    // Collection pauses while the lifecycle is below STARTED; every new state emitted causes this
    // composable to recompose with the latest snapshot.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Gives the full month name in Brazilian Portuguese, for example "março" in March. It is
    // computed once per time this screen enters the composition, not on each recomposition.
    val currentMonth = remember {
        LocalDate.now().month.getDisplayName(TextStyle.FULL, Locale("pt", "BR"))
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // Content descriptions are the texts screen readers announce for these
                        // icon-only buttons.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                },
                actions = {
                    IconButton(onClick = {}) {
                        Icon(Icons.Filled.QrCode2, contentDescription = "QR Code")
                    }
                    IconButton(onClick = {}) {
                        Icon(Icons.Filled.VisibilityOff, contentDescription = "Esconder saldo")
                    }
                    IconButton(onClick = {}) {
                        Icon(Icons.Filled.Notifications, contentDescription = "Notificações")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = AcaiBackground,
                    scrolledContainerColor = AcaiBackground,
                )
            )
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // The branch order matters. The spinner and the error view take over only while no
            // account has loaded, so a reload or error after a successful load keeps showing the
            // existing content. If loading is false, error is null and account is null, nothing is
            // drawn inside the Box.
            if (uiState.isLoading && uiState.account == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (uiState.error != null && uiState.account == null) {
                Column(modifier = Modifier.padding(24.dp)) {
                    // Smart casts do not apply to a property read through the delegated uiState,
                    // so the elvis is needed even though the branch already checked error for
                    // null.
                    Text(text = uiState.error ?: "", color = AcaiDanger)
                    // Retry just calls load again. Whether the spinner then shows depends on
                    // isLoading being set while account is still null.
                    Button(onClick = viewModel::load, modifier = Modifier.padding(top = 12.dp)) {
                        Text("Tentar novamente")
                    }
                }
            } else if (uiState.account != null) {
                // The !! cannot fail here because the branch tested the same uiState snapshot. A
                // local val avoids repeating the null check below.
                val account = uiState.account!!
                
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp)
                ) {
                    Text(
                        text = "Saldo disponível",
                        color = AcaiTextMuted,
                        fontSize = 14.sp,
                    )

                    // The balance comes from the loaded account and is shown through
                    // formatCurrency, unlike the fixed "R$ 0,00" amounts in the rows below.
                    Text(
                        text = formatCurrency(account.balance),
                        fontWeight = FontWeight.Bold,
                        fontSize = 30.sp,
                        modifier = Modifier.padding(top = 4.dp, bottom = 20.dp)
                    )

                    ListRowItem(
                        icon = Icons.Filled.Savings,
                        title = "Saldo Separado",
                        value = "R$ 0,00"
                    )

                    ListRowItem(
                        icon = Icons.Filled.EventNote,
                        title = "Gastos Previstos",
                        subtitle = "Programar com Seu Assistente",
                        value = "R$ 0,00"
                    )

                    ListRowItem(
                        icon = Icons.AutoMirrored.Filled.TrendingUp,
                        title = "Meus investimentos",
                        subtitle = "Organize e conquiste objetivos"
                    )

                    // SpaceBetween pushes the first and last quick actions to the edges and
                    // spreads the others evenly between them.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The spec list is rebuilt on each recomposition. Only the "Transferir"
                        // entry carries a caller-supplied action, onNavigateToTransfer.
                        accountDetailQuickActions(
                            onTransfer = onNavigateToTransfer
                        ).forEach { action ->
                            QuickActionButton(
                                icon = action.icon,
                                label = action.label,
                                onClick = action.onClick
                            )
                        }
                    }

                    ListRowItem(
                        icon = Icons.Filled.Assessment,
                        title = "Resumo financeiro",
                        subtitle = "Confira a análise dos seus gastos de $currentMonth",
                        badge = "Novo"
                    )

                    ListRowItem(
                        icon = Icons.Filled.Favorite,
                        title = "Avalie esta tela"
                    )

                    Text(
                        text = "Histórico",
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.padding(top = 24.dp, bottom = 12.dp)
                    )

                    // The field is controlled: its text is uiState.searchQuery, so typed
                    // characters appear only once the ViewModel publishes the updated query back
                    // through uiState.
                    OutlinedTextField(
                        value = uiState.searchQuery,
                        onValueChange = viewModel::onSearchQueryChange,
                        placeholder = { Text("Buscar transações") },
                        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
                    )

                    // The list receives the already filtered transactions and groups them by date.
                    // In the click handler, all three holder fields must be assigned before
                    // onNavigateToTransactionDetail runs, because the destination reads them from
                    // the holder; credit is worked out against this account's id.
                    TransactionList(
                        transactions = uiState.filteredTransactions,
                        account = account,
                        modifier = Modifier.padding(bottom = 24.dp),
                        groupByDate = true,
                        onTransactionClick = { transaction ->
                            // Hand the selected transaction over to the detail screen
                            SelectedTransactionHolder.transaction = transaction
                            SelectedTransactionHolder.credit = transaction.isCreditFor(account.id)
                            SelectedTransactionHolder.myName = account.owner_name
                            onNavigateToTransactionDetail()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Builds the four quick-action specs in display order: "Trazer dinheiro", "Transferir", "Pagar",
 * "Investir e Guardar". Only "Transferir" is wired to a callback (onTransfer); the other three get
 * an empty onClick, so tapping them does nothing.
 */
private fun accountDetailQuickActions(
    onTransfer: () -> Unit,
): List<QuickActionSpec> = listOf(
    QuickActionSpec(icon = Icons.Filled.AddCircleOutline, label = "Trazer dinheiro", onClick = {}),
    QuickActionSpec(icon = Icons.AutoMirrored.Filled.ArrowForward, label = "Transferir", onClick = onTransfer),
    QuickActionSpec(icon = Icons.Filled.Payment, label = "Pagar", onClick = {}),
    QuickActionSpec(icon = Icons.Filled.AttachMoney, label = "Investir e Guardar", onClick = {}),
)
