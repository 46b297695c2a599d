/*
 * Hosts the app's Compose UI: on creation it turns on edge-to-edge drawing, then hands the whole
 * screen to AppNavHost, which owns all navigation.
 */
package com.lanredex.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity
import com.lanredex.app.ui.navigation.AppNavHost

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            AppNavHost()
        }
    }
}
