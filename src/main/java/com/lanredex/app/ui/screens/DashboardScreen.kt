/*
 * Renders the account home screen, choosing a loading, error or content view from the
 * DashboardViewModel's uiState and laying a bottom nav bar over all three. DashboardScreen builds
 * the repository and view model, collects their state, and sends user actions either back into the
 * view model (load, savePhoto, logout) or out through its navigation callbacks. Account data,
 * errors and photoVersion come only from uiState, while balance visibility and the profile sheet
 * flag live in local remembered state. A photo chosen with the system picker goes to savePhoto,
 * and the avatar shows whatever loadPhotoBitmap returns for the current photoVersion. The private
 * composables below build fixed content: the quick action list, two promo sections and small
 * labels.
 */
package com.lanredex.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.ViewWeek
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lanredex.app.di.ServiceLocator
import com.lanredex.app.ui.formatCurrency
import com.lanredex.app.ui.components.BottomNavBar
import com.lanredex.app.ui.components.ListRowItem
import com.lanredex.app.ui.components.ProfileMenuSheet
import com.lanredex.app.ui.components.PixLogoIcon
import com.lanredex.app.ui.components.PromoCarousel
import com.lanredex.app.ui.components.QuickActionButton
import com.lanredex.app.ui.components.QuickActionSpec
import com.lanredex.app.ui.theme.AcaiDanger
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiPurpleDark
import com.lanredex.app.ui.theme.AcaiTextMuted
import com.lanredex.app.ui.theme.AcaiTextPrimary
import com.lanredex.app.viewmodel.DashboardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Owns no navigation itself: every move off this screen goes through the four callbacks, and
 * onNavigateToTab receives whatever route string the bottom bar reports.
 */
@Composable
fun DashboardScreen(
    onNavigateToPixArea: () -> Unit,
    onNavigateToAccountDetail: () -> Unit,
    onNavigateToTab: (String) -> Unit,
    onLoggedOut: () -> Unit
) {
    val context = LocalContext.current
    // Wrapped in remember so provideRepository runs once while this screen stays in composition,
    // not on every recomposition.
    val repository = remember { ServiceLocator.provideRepository(context) }
    // The factory is used only when no DashboardViewModel is stored yet for the current
    // ViewModelStoreOwner; later calls get the stored instance, and the repository passed here is
    // then unused.
    val viewModel: DashboardViewModel = viewModel(
        factory = viewModelFactory { initializer { DashboardViewModel(repository) } }
    )
    // With the default minimum state of STARTED, collection pauses while the lifecycle is below
    // STARTED and resumes with the latest value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Plain remember, not rememberSaveable, so both flags reset when the screen leaves composition
    // or the activity is recreated: the balance shows again and the sheet is closed.
    var balanceVisible by remember { mutableStateOf(true) }
    var showProfileSheet by remember { mutableStateOf(false) }

    // A null uri means the picker closed with nothing chosen, so savePhoto is not called.
    val photoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) viewModel.savePhoto(uri)
    }

    // Reloads the profile photo off the main thread whenever a new one is saved
    val photoBitmap by produceState<ImageBitmap?>(null, uiState.photoVersion) {
        // A photoVersion of 0 or less yields null without calling loadPhotoBitmap, and the avatar
        // then shows the initial letter. A positive version loads on Dispatchers.IO, so disk work
        // stays off the main thread.
        value = if (uiState.photoVersion > 0) {
            withContext(Dispatchers.IO) { viewModel.loadPhotoBitmap() }
        } else {
            null
        }
    }

    // Keyed on the flag, so the effect restarts only when loggedOut changes. onLoggedOut fires
    // each time it becomes true, and again if the screen re-enters composition while it is still
    // true.
    LaunchedEffect(uiState.loggedOut) {
        if (uiState.loggedOut) onLoggedOut()
    }

    // ON_RESUME also fires on the first resume, so load runs on first display and again each time
    // the screen comes back, for example after returning from the account detail screen.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.load()
    }

    // Copied into locals because uiState is a delegated property and cannot be smart cast. These
    // vals can be, which lets the branches below read account and error as non-null.
    val account = uiState.account
    val error = uiState.error

    Box(modifier = Modifier.fillMaxSize()) {
        // Branch order decides precedence. The spinner shows only while nothing is loaded yet, so
        // a reload with an account on hand keeps its current content. An error replaces the
        // content only when there is no account. If none of the three branches matches, only the
        // nav bar is drawn.
        when {
            uiState.isLoading && account == null -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            error != null && account == null -> {
                Column(modifier = Modifier.padding(24.dp)) {
                    Text(text = error, color = AcaiDanger)
                    // Retry calls the same load that ON_RESUME triggers.
                    Button(onClick = viewModel::load, modifier = Modifier.padding(top = 12.dp)) {
                        RetryButtonLabel()
                    }
                }
            }

            account != null -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Brush.linearGradient(listOf(AcaiPurple, AcaiPurpleDark)))
                            .statusBarsPadding()
                            .padding(horizontal = 20.dp, vertical = 20.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An empty owner_name falls back to "?". For example, "maria silva"
                            // gives "M".
                            val initial = account.owner_name
                                .firstOrNull()
                                ?.toString()
                                ?.uppercase()
                                ?: "?"
                            // The avatar opens the profile sheet, the same as the person icon in
                            // the row to its right.
                            Box(
                                modifier = Modifier
                                    .size(44.dp)
                                    .background(Color.White.copy(alpha = 0.2f), CircleShape)
                                    .clickable { showProfileSheet = true },
                                contentAlignment = Alignment.Center
                            ) {
                                // photoBitmap is a delegated property, so the null check cannot
                                // smart cast it and the next line uses !!. Both reads return the
                                // same state value within one composition.
                                if (photoBitmap != null) {
                                    Image(
                                        bitmap = photoBitmap!!,
                                        contentDescription = "Foto de perfil",
                                        modifier = Modifier.size(44.dp).clip(CircleShape),
                                        contentScale = ContentScale.Crop
                                    )
                                } else {
                                    Text(
                                        text = initial,
                                        color = Color.White,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                            Row {
                                // Changes only what is shown. The balance text below switches
                                // between the formatted amount and a mask.
                                IconButton(onClick = { balanceVisible = !balanceVisible }) {
                                    Icon(
                                        imageVector = if (balanceVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                                        contentDescription = "Alternar visibilidade do saldo",
                                        tint = Color.White
                                    )
                                }
                                IconButton(onClick = {}) {
                                    NotificationIconButtonContent()
                                }
                                IconButton(onClick = { showProfileSheet = true }) {
                                    ProfileIconButtonContent()
                                }
                            }
                        }

                        // Takes the text before the first space, so "Maria Silva" gives "Maria". A
                        // name with no space is used whole.
                        val firstName = account.owner_name.substringBefore(" ")
                        Text(
                            text = "Olá, $firstName",
                            color = Color.White,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 28.dp)
                        )

                        // Only this label row leads to account detail. The amount text below is
                        // outside the clickable area.
                        Row(
                            modifier = Modifier
                                .padding(top = 24.dp)
                                .clickable(onClick = onNavigateToAccountDetail),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Saldo em conta",
                                color = Color.White.copy(alpha = 0.85f),
                                fontSize = 14.sp
                            )
                            Icon(
                                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = Color.White.copy(alpha = 0.85f)
                            )
                        }
                        // The mask has a fixed length, so a hidden balance shows the same text
                        // whatever its size.
                        Text(
                            text = if (balanceVisible) formatCurrency(account.balance) else "R$ ••••••",
                            color = Color.White,
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }

                    // Passing the list state to rememberSnapFlingBehavior makes a fling settle
                    // with an item aligned to the row's start rather than stopping mid-item.
                    val quickActionsState = rememberLazyListState()
                    val snapBehavior = rememberSnapFlingBehavior(quickActionsState)
                    LazyRow(
                        state = quickActionsState,
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        flingBehavior = snapBehavior,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 20.dp)
                    ) {
                        // The list is rebuilt on each recomposition, and items are tracked by
                        // position, not by key.
                        items(dashboardQuickActions(onNavigateToPixArea)) { action ->
                            QuickActionItem(action)
                        }
                    }

                    ListRowItem(
                        icon = Icons.Outlined.CreditCard,
                        title = "Meus cartões",
                        modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    )
                    HorizontalDivider(modifier = Modifier.padding(top = 12.dp))
                    PromoCarousel(modifier = Modifier.padding(top = 16.dp))

                    HorizontalDivider(modifier = Modifier.padding(top = 16.dp))
                    DesenrolaSection(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp))

                    HorizontalDivider(modifier = Modifier.padding(top = 16.dp))
                    EmprestimoSection(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp))
                    // This 96dp blank space at the end lets the last section scroll clear of the
                    // bottom nav bar, which sits over the column 24dp above the bottom edge.
                    Box(modifier = Modifier.height(96.dp))
                }
            }
        }

        // Drawn last inside the Box, so it stacks above the scrolling content in every state,
        // including loading and error.
        BottomNavBar(
            selectedRoute = "dashboard",
            onSelect = onNavigateToTab,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 24.dp)
        )
    }

    // The sheet needs a loaded account. If account turns null while the flag is true, the sheet
    // disappears and comes back once an account returns. onChangePhoto starts the image-only
    // picker, whose result arrives in the launcher callback above. Logout closes the sheet before
    // calling viewModel.logout, and the loggedOut effect then handles navigation away.
    if (showProfileSheet && account != null) {
        ProfileMenuSheet(
            ownerName = account.owner_name,
            accountNumber = account.account_number,
            agencia = account.agencia,
            photoBitmap = photoBitmap,
            onChangePhoto = {
                photoPickerLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
            },
            onLogout = {
                showProfileSheet = false
                viewModel.logout()
            },
            onDismiss = { showProfileSheet = false }
        )
    }
}

/**
 * Static promo block whose header row matches EmprestimoSection: a title with a trailing arrow,
 * then two lines of text and an outlined button. The caller supplies the padding through modifier.
 */
@Composable
private fun DesenrolaSection(modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Novo Desenrola Brasil", style = MaterialTheme.typography.titleLarge)
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = AcaiTextMuted)
        }
        Text(
            text = "Pague suas dívidas com desconto e tenha seu cartão de volta",
            color = AcaiPurple,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(top = 4.dp)
        )
        Text(
            text = "Condições especiais para resolver suas dívidas e limpar seu nome",
            color = AcaiTextMuted,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 8.dp)
        )
        OutlinedButton(
            onClick = {},
            modifier = Modifier.padding(top = 12.dp)
        ) {
            DesenrolaButtonLabel()
        }
    }
}

/**
 * Static loan block with the same title-and-arrow header as DesenrolaSection, followed by one line
 * of muted text.
 */
@Composable
private fun EmprestimoSection(modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Empréstimo", style = MaterialTheme.typography.titleLarge)
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = AcaiTextMuted)
        }
        Text(
            text = "Dinheiro na conta, parcelado em até 5x",
            color = AcaiTextMuted,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}

/**
 * List order is display order. The first entry has no icon and relies on its custom icon, the Pix
 * logo, instead.
 */
private fun dashboardQuickActions(onNavigateToPixArea: () -> Unit) = listOf(
    QuickActionSpec(null, "Área Pix e Transferir", onClick = onNavigateToPixArea, customIcon = { PixQuickActionIcon() }),
    QuickActionSpec(Icons.Filled.ViewWeek, "Pagar", onClick = {}),
    QuickActionSpec(Icons.Filled.Savings, "Pegar emprestado", badge = "FGTS", onClick = {}),
    QuickActionSpec(Icons.Filled.CalendarMonth, "Ajuda financeira", badge = "Desenrola", onClick = {}),
    QuickActionSpec(Icons.Filled.Smartphone, "Recarga de celular", onClick = {}),
    QuickActionSpec(Icons.Filled.Lock, "Caixinhas e Investir", onClick = {})
)

/**
 * Passes each field of the spec unchanged to QuickActionButton, so a null icon with a customIcon
 * (the Pix entry) is handled by QuickActionButton.
 */
@Composable
private fun QuickActionItem(action: QuickActionSpec) {
    QuickActionButton(
        icon = action.icon,
        label = action.label,
        onClick = action.onClick,
        badge = action.badge,
        customIcon = action.customIcon,
    )
}

/**
 * Supplied as the customIcon of the Pix quick action. It is sized to 24dp and tinted with the
 * primary text color to stand in for a vector icon.
 */
@Composable
private fun PixQuickActionIcon() {
    PixLogoIcon(modifier = Modifier.size(24.dp), tint = AcaiTextPrimary)
}

/**
 * These small composables hold fixed Portuguese labels and icons for the buttons above, so each
 * call site passes only a composable lambda.
 */
@Composable
private fun RetryButtonLabel() {
    Text("Tentar novamente")
}

@Composable
private fun NotificationIconButtonContent() {
    Icon(Icons.Filled.Notifications, contentDescription = "Notificações", tint = Color.White)
}

@Composable
private fun ProfileIconButtonContent() {
    Icon(Icons.Filled.Person, contentDescription = "Perfil", tint = Color.White)
}

@Composable
private fun DesenrolaButtonLabel() {
    Text("Conhecer")
}
