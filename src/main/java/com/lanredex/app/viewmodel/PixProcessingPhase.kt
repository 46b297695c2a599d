/*
 * Lists the three stages the Pix processing screen can be in.
 */
package com.lanredex.app.viewmodel

enum class PixProcessingPhase { LOADING, SUCCESS, ERROR }
