package com.lanredex.app.ui.components

/** Routes for the bottom nav. */
object BottomNavRoutes {
    /**
     * Matched by exact string equality against selectedRoute in BottomNavBar.
     */
    const val DASHBOARD = "dashboard"
    const val MONEY = "placeholder_money"
    const val GIFT = "placeholder_gift"
    const val PHONE = "placeholder_phone"
}
