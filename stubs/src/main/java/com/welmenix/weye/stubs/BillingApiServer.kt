// Stand-in for the billing API server that checks a stored subscription (PlayBillingApiClient.BASE_URL):
// a small HTTP server on this machine. POST /login accepts the login and answers with an
// Authorization header; GET /verify/{packageName}/{sku}/{purchaseToken} answers 403 for an
// Authorization it did not give out, 400 for a malformed request, and otherwise a subscription that
// is unpaid unless a test's own call marked that token paid (markPaid).
// Start it by hand: java -cp stubs/target/classes:<kotlin-stdlib> com.welmenix.weye.stubs.BillingApiServerKt [port]
package com.welmenix.weye.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class BillingApiServer(port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val authorizations = mutableSetOf<String>()
    private val paidTokens = mutableSetOf<String>()
    private var expireNext = false

    /** The requests the server answered, as "METHOD /path CODE". */
    val log = mutableListOf<String>()

    /** The base URL to point PlayBillingApiClient.BASE_URL at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/login") { exchange -> handle(exchange) { login(it) } }
        server.createContext("/verify/") { exchange -> handle(exchange) { verify(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** A test's own call: the subscription with this token is paid from now on. */
    fun markPaid(purchaseToken: String) = synchronized(this) { paidTokens += purchaseToken }

    /** A test's own call: the Authorization that the next login gives out has already expired. */
    fun expireNextLogin() = synchronized(this) { expireNext = true }

    private fun login(exchange: HttpExchange): Int {
        val body = exchange.requestBody.readBytes().decodeToString()
        if (exchange.requestMethod != "POST" || !body.contains("\"username\"")) return respond(exchange, 400, "")
        val authorization = "Bearer " + UUID.randomUUID()
        if (!expireNext) authorizations += authorization
        expireNext = false
        exchange.responseHeaders.add("Authorization", authorization)
        return respond(exchange, 200, "")
    }

    private fun verify(exchange: HttpExchange): Int {
        if (exchange.requestHeaders.getFirst("Authorization") !in authorizations) return respond(exchange, 403, "")
        val parts = exchange.requestURI.path.removePrefix("/verify/").split("/")
        if (exchange.requestMethod != "GET" || parts.size != 3 || parts.any { it.isBlank() }) return respond(exchange, 400, "")
        val paymentState = if (parts[2] in paidTokens) 1 else 0
        return respond(exchange, 200, "{\"paymentState\":$paymentState}")
    }

    private fun handle(exchange: HttpExchange, answer: (HttpExchange) -> Int) {
        val code = synchronized(this) { answer(exchange) }
        synchronized(this) { log += "${exchange.requestMethod} ${exchange.requestURI.path} $code" }
        exchange.close()
    }

    private fun respond(exchange: HttpExchange, code: Int, body: String): Int {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        return code
    }
}

fun main(args: Array<String>) {
    val server = BillingApiServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Billing API stand-in listening at ${server.url}")
}
