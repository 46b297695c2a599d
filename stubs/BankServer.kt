// Stand-in for the bank's server, which can't be had here: a small in-memory HTTP server written
// from the app's calls (ApiService). It starts from seed.json and does the real work: users,
// accounts, bearer tokens, transfers and history. Run by itself: see README.md.
package com.lanredex.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class BankServer private constructor(private val server: HttpServer) {
    private class Account(
        val id: Int, val name: String, val email: String, val password: String,
        val number: String, var balance: BigDecimal, val createdAt: String,
    )

    private class Txn(
        val id: Int, val from: Account?, val to: Account?, val amount: BigDecimal, val type: String,
        val description: String?, val recipientName: String?, val createdAt: String,
    )

    private class HttpError(val status: Int, message: String) : Exception(message)

    private val accounts = mutableListOf<Account>()
    private val transactions = mutableListOf<Txn>()
    private val tokens = mutableMapOf<String, Account>()

    val port: Int get() = server.address.port
    val url: String get() = "http://127.0.0.1:$port/"

    fun stop() = server.stop(0)

    private fun seed(json: String) {
        val root = Json.parseToJsonElement(json).jsonObject
        for (user in root.getValue("users").jsonArray) {
            val u = user.jsonObject
            accounts += Account(
                accounts.size + 1, u.text("name"), u.text("email"), u.text("password"),
                u.text("account_number"), BigDecimal(u.text("balance")), u.text("created_at"),
            )
        }
        for (txn in root.getValue("transactions").jsonArray) {
            val t = txn.jsonObject
            transactions += Txn(
                transactions.size + 1, t["from"]?.let { byNumber(it.jsonPrimitive.content) },
                t["to"]?.let { byNumber(it.jsonPrimitive.content) }, BigDecimal(t.text("amount")),
                t.text("type"), t["description"]?.jsonPrimitive?.content, null, t.text("created_at"),
            )
        }
    }

    private fun JsonObject.text(key: String): String = getValue(key).jsonPrimitive.content

    private fun byNumber(number: String) = accounts.firstOrNull { it.number == number }

    private fun now() = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).toString()

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            synchronized(this) { route(exchange) }
        } catch (e: HttpError) {
            e.status to buildJsonObject { put("detail", e.message) }
        } catch (e: Exception) {
            400 to buildJsonObject { put("detail", "Requisição inválida") }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Pair<Int, JsonElement> {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/')
        val text = exchange.requestBody.readBytes().decodeToString()
        return when {
            method == "POST" && path == "/auth/register" -> 201 to register(Json.parseToJsonElement(text).jsonObject)
            method == "POST" && path == "/auth/login" -> 200 to login(form(text))
            method == "GET" && path == "/accounts/me" -> 200 to accountJson(caller(exchange))
            method == "POST" && path == "/transfers" -> 201 to transfer(caller(exchange), Json.parseToJsonElement(text).jsonObject)
            method == "GET" && path == "/transactions/me" -> 200 to history(caller(exchange), form(exchange.requestURI.rawQuery.orEmpty()))
            else -> throw HttpError(404, "Rota não encontrada")
        }
    }

    private fun form(text: String): Map<String, String> = text.split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun caller(exchange: HttpExchange): Account {
        val header = exchange.requestHeaders.getFirst("Authorization").orEmpty()
        return tokens[header.removePrefix("Bearer ").trim()] ?: throw HttpError(401, "Sessão expirada, entre novamente")
    }

    private fun register(body: JsonObject): JsonElement {
        val name = body["name"]?.jsonPrimitive?.content.orEmpty().trim()
        val email = body["email"]?.jsonPrimitive?.content.orEmpty().trim()
        val password = body["password"]?.jsonPrimitive?.content.orEmpty()
        if (name.isBlank() || email.isBlank() || password.isBlank()) throw HttpError(400, "Preencha nome, e-mail e senha")
        if (accounts.any { it.email.equals(email, ignoreCase = true) }) throw HttpError(400, "E-mail já cadastrado")
        val id = accounts.size + 1
        val account = Account(id, name, email, password, (100000 + id).toString(), BigDecimal("0.00"), now())
        accounts += account
        return buildJsonObject { put("id", id); put("name", name); put("email", email) }
    }

    private fun login(fields: Map<String, String>): JsonElement {
        val account = accounts.firstOrNull {
            it.email.equals(fields["username"]?.trim(), ignoreCase = true) && it.password == fields["password"]
        } ?: throw HttpError(401, "E-mail ou senha incorretos")
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return buildJsonObject { put("access_token", token); put("token_type", "bearer") }
    }

    private fun accountJson(account: Account) = buildJsonObject {
        put("id", account.id)
        put("account_number", account.number)
        put("balance", account.balance.setScale(2).toPlainString())
        put("created_at", account.createdAt)
        put("owner_name", account.name)
        put("agencia", "0001")
    }

    private fun transfer(caller: Account, body: JsonObject): JsonElement {
        val target = byNumber(body["to_account_number"]?.jsonPrimitive?.content.orEmpty().trim())
            ?: throw HttpError(404, "Conta de destino não encontrada")
        val amount = body["amount"]?.jsonPrimitive?.content?.trim()?.toBigDecimalOrNull()
        if (amount == null || amount.signum() <= 0 || amount.scale() > 2) throw HttpError(400, "Valor inválido")
        if (target === caller) throw HttpError(400, "Não é possível transferir para a própria conta")
        if (amount > caller.balance) throw HttpError(400, "Saldo insuficiente")
        caller.balance -= amount
        target.balance += amount
        val description = (body["description"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
        val recipientName = (body["recipient_name"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
        val txn = Txn(transactions.size + 1, caller, target, amount, "transfer", description, recipientName, now())
        transactions += txn
        return txnJson(txn, caller)
    }

    private fun history(caller: Account, query: Map<String, String>): JsonElement {
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val mine = transactions.filter { it.from === caller || it.to === caller }
            .sortedWith(compareByDescending<Txn> { it.createdAt }.thenByDescending { it.id })
        return JsonArray(mine.drop(offset).take(limit).map { txnJson(it, caller) })
    }

    // counterparty_name is the other side as the caller sees it; the sender sees the name it gave.
    private fun txnJson(txn: Txn, caller: Account) = buildJsonObject {
        val counterparty = when {
            txn.type != "transfer" -> "AçaíBank"
            txn.from === caller -> txn.recipientName ?: txn.to?.name
            else -> txn.from?.name
        }
        put("id", txn.id)
        put("from_account_id", txn.from?.id)
        put("to_account_id", txn.to?.id)
        put("amount", txn.amount.setScale(2).toPlainString())
        put("type", txn.type)
        put("description", txn.description)
        put("created_at", txn.createdAt)
        put("counterparty_name", counterparty.orEmpty())
    }

    companion object {
        /** Starts on 127.0.0.1:port (0 takes a free port), seeded from seed.json. */
        fun start(port: Int): BankServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val bank = BankServer(http)
            val seed = BankServer::class.java.getResourceAsStream("/seed.json")!!.readBytes().decodeToString()
            bank.seed(seed)
            http.createContext("/") { bank.handle(it) }
            http.start()
            return bank
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val bank = start(args.firstOrNull()?.toInt() ?: 8000)
            println("Bank server stand-in on ${bank.url}")
        }
    }
}
