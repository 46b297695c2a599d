/*
 * Exception that carries only a message string, with no cause attached.
 */
package com.lanredex.app.data

class ApiException(message: String) : Exception(message)
