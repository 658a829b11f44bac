/*
 * Stands in for the app's backend server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 (a free port) that serves exactly the requests of unnamed.ApiService, keeps its users
 * in memory and does the work each request names. What only a person does on the real server
 * (approving a deposit or a KYC) is a public method, and so are the settings tests need.
 * Sign-in accepts the ID tokens of the sign-in stand-in (unnamed.CredentialManagerWrapper):
 * "stand-in:" + base64url(email).
 */
package com.soltetia.network.backend

import com.google.gson.Gson
import com.soltetia.network.model.Connect
import com.soltetia.network.model.KYCResponse
import com.soltetia.network.model.PendingDeposit
import com.soltetia.network.model.PendingKYC
import com.soltetia.network.model.SimpleResponse
import com.soltetia.network.model.Start
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.Buffer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class Backend : AutoCloseable {

    class User(val email: String) {
        val id: String = UUID.randomUUID().toString()
        var name = email.substringBefore('@').replaceFirstChar { it.uppercase() }
        var session = ""
        var blocked: String? = null // a message: sign-in, start and verification answer -3 with it
        var whatsappCode: String? = null
        var whatsappVerified = false
        var whatsappNumber = ""
        var pin = ""
        var pinRequired = false
        var notification = true
        var guideCompleted = false
        var supportEnabled = false
        var supportPrice = 1000
        var fcmToken = ""
        var kycStatus = ""
        var kycVerified = false
        var kyc: PendingKYC? = null
        var deposit: PendingDeposit? = null
    }

    class Upload(val fileName: String?, val type: String, val bytes: ByteArray)

    private val users = ConcurrentHashMap<String, User>()
    /** Uploaded images by name, served at url + "media/" + name. */
    val media = ConcurrentHashMap<String, Upload>()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The app version the server asks for; above the app's versionCode, the app offers an update. */
    @Volatile var version = 1
    /** A start status other than 0 (-1 maintenance, -3 a status notice) answers every start with it. */
    @Volatile var maintenance = 0
    @Volatile var maintenanceMessage = ""
    @Volatile var whatsappNumberOfServer = "923000000000"
    @Volatile var jazzCashTitle = "Soltetia Network"
    @Volatile var jazzCashTill = "981234567"
    @Volatile var ticker: List<String> = emptyList()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): Backend {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    @Volatile private var closed = false

    /** Stops serving; later requests fail to connect, as with a server that is down. */
    override fun close() {
        if (!closed) server.stop(0)
        closed = true
    }

    /** The user of [email], created as a new one (never signed in) when there is none. */
    fun user(email: String): User = users.getOrPut(email.lowercase()) { User(email.lowercase()) }

    fun findUser(email: String): User? = users[email.lowercase()]

    /** A person at the server has checked the deposit: support is enabled and nothing is pending. */
    fun approveDeposit(email: String) {
        val user = findUser(email)?.takeIf { it.deposit != null } ?: error("no pending deposit of $email")
        user.deposit = null
        user.supportEnabled = true
    }

    /** A person at the server has checked the KYC documents. */
    fun approveKyc(email: String) {
        val user = findUser(email)?.takeIf { it.kycStatus == "pending" } ?: error("no pending KYC of $email")
        user.kycStatus = "approved"
        user.kycVerified = true
    }

    fun connect(user: User, status: Int = 1, message: String = "") = Connect(
        status = status, message = message, userId = user.id, name = user.name, email = user.email,
        location = "Pakistan", notification = user.notification, kycVerified = user.kycVerified,
        kycStatus = user.kycStatus, pendingKYCDetail = user.kyc, pinRequired = user.pinRequired,
        whatsappVerified = user.whatsappVerified, whatsappNumber = user.whatsappNumber,
        supportPrice = user.supportPrice, supportEnabled = user.supportEnabled,
        guideCompleted = user.guideCompleted, guideVideo = url + "media/guide.mp4", tickerData = ticker,
        whatsAppLink = "https://wa.me/$whatsappNumberOfServer", whatsAppChannelLink = page("channel"),
        supportEmail = "support@soltetia.example", homeLink = page("home"), faqLink = page("faq"),
        privacyLink = page("privacy"), agreementLink = page("agreement"), termsLink = page("terms"),
        secpLink = page("secp"), fbrLink = page("fbr"), pendingDeposit = user.deposit != null,
        pendingDepositDetail = user.deposit, jazzCashTitle = jazzCashTitle, jazzCashTill = jazzCashTill
    )

    private fun page(name: String) = url + "page/" + name

    private fun start(status: Int, message: String, user: User? = null) =
        Start(status, message, version, page("update"), user?.let { connect(it) })

    private fun handle(it: HttpExchange) {
        try {
            val path = it.requestURI.path.trim('/')
            if (it.requestMethod == "GET") return get(it, path)
            val type = it.requestHeaders.getFirst("Content-Type").orEmpty()
            val body = it.requestBody.readBytes()
            val form = if (type.startsWith("application/x-www-form-urlencoded")) form(String(body)) else emptyMap()
            val parts = if (type.startsWith("multipart/")) multipart(type, body) else emptyList()
            val token = it.requestHeaders.getFirst("token").orEmpty()
            val user = users.values.firstOrNull { u -> token.isNotEmpty() && u.session == token }
            val answer = if (path == "login") login(form["id_token"].orEmpty())
                else if (user == null) signedOut(path, token)
                else answer(path, user, form, parts)
            if (answer == null) send(it, 404, "text/plain", "no such request: $path".toByteArray())
            else send(it, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
        } catch (e: Exception) {
            send(it, 500, "text/plain", e.toString().toByteArray())
        } finally {
            it.close()
        }
    }

    private fun login(idToken: String): Start {
        val email = runCatching { String(Base64.getUrlDecoder().decode(idToken.removePrefix("stand-in:"))) }
            .getOrNull()?.takeIf { idToken.startsWith("stand-in:") && it.matches(Regex("[^@\\s]+@[^@\\s]+")) }
            ?: return start(0, "Google sign-in could not be verified.")
        val user = user(email)
        user.blocked?.let { return start(-3, it) }
        user.session = UUID.randomUUID().toString()
        return start(1, user.session, user)
    }

    private fun signedOut(path: String, token: String): Any? {
        val message = "Your session has expired. Please sign in again."
        return when (path) {
            "start" -> if (maintenance != 0) start(maintenance, maintenanceMessage)
                else if (token.isEmpty()) start(0, "Please sign in.") else start(-2, message)
            "whatsapp/verify", "pin/login", "pin/reset", "pin/set" -> start(-2, message)
            "onboard", "whatsapp/link", "notification", "pin/forgot", "fcm-token" -> SimpleResponse(-2, message)
            "kyc" -> KYCResponse(-2, message)
            "deposit" -> Connect(status = -2, message = message)
            else -> null
        }
    }

    private fun answer(path: String, user: User, form: Map<String, String>, parts: List<Pair<String, Upload>>): Any? {
        val pinOk = Regex("\\d{4,6}")
        return when (path) {
            "start" -> if (maintenance != 0) start(maintenance, maintenanceMessage)
                else user.blocked?.let { start(-3, it) } ?: start(1, "", user)
            "onboard" -> { user.guideCompleted = true; SimpleResponse(1, "Onboarding completed.") }
            "whatsapp/link" -> {
                val code = user.whatsappCode ?: (100000..999999).random().toString().also { user.whatsappCode = it }
                SimpleResponse(1, "https://wa.me/$whatsappNumberOfServer?text=VERIFY%20$code")
            }
            "whatsapp/verify" -> when {
                user.blocked != null -> start(-3, user.blocked!!)
                user.whatsappCode == null -> start(0, "Open WhatsApp and send the verification message first.")
                else -> { user.whatsappVerified = true; start(1, "WhatsApp verified.", user) }
            }
            "notification" -> {
                user.notification = form["enabled"] == "1"
                SimpleResponse(1, if (user.notification) "Notifications enabled." else "Notifications disabled.", user.notification)
            }
            "pin/login" -> when {
                user.pin.isEmpty() -> start(0, "No PIN is set for this account.")
                form["pin"] != user.pin -> start(-1, "Wrong PIN.")
                else -> start(1, "Welcome back.", user)
            }
            "pin/forgot" -> SimpleResponse(1, "https://wa.me/$whatsappNumberOfServer?text=RESET%20PIN%20${user.id.take(8)}")
            "pin/reset", "pin/set" -> {
                val pin = form["pin"].orEmpty()
                when {
                    !pin.matches(pinOk) -> start(0, "The PIN must be 4 to 6 digits.")
                    path == "pin/set" && pin != form["confirm_pin"] -> start(0, "The PINs do not match.")
                    else -> { user.pin = pin; user.pinRequired = true; start(1, "PIN saved.", user) }
                }
            }
            "fcm-token" -> {
                user.fcmToken = form["fcm_token"].orEmpty()
                SimpleResponse(1, "Token updated.", user.notification)
            }
            "kyc" -> kyc(user, parts)
            "deposit" -> deposit(user, parts)
            else -> null
        }
    }

    private fun kyc(user: User, parts: List<Pair<String, Upload>>): KYCResponse {
        val text = parts.filter { it.second.fileName == null }.associate { it.first to String(it.second.bytes).trim() }
        val images = parts.filter { it.second.fileName != null }
        if (user.kycStatus == "pending" || user.kycVerified) return KYCResponse(0, "Your KYC is already submitted.", user.kycStatus, user.kyc)
        if (listOf("name", "dob", "cnic").any { text[it].isNullOrEmpty() } || images.size < 2) {
            return KYCResponse(0, "Name, date of birth, CNIC and both CNIC images are required.")
        }
        if (!text["cnic"]!!.replace("-", "").matches(Regex("\\d{13}"))) return KYCResponse(0, "The CNIC must have 13 digits.")
        val front = store("kyc-${user.id}-front", images[0].second)
        val back = store("kyc-${user.id}-back", images[1].second)
        user.kyc = PendingKYC(text["name"]!!, text["dob"]!!, text["cnic"]!!, front, back, System.currentTimeMillis())
        user.kycStatus = "pending"
        return KYCResponse(1, "KYC submitted.", user.kycStatus, user.kyc)
    }

    private fun deposit(user: User, parts: List<Pair<String, Upload>>): Connect {
        val text = parts.filter { it.second.fileName == null }.associate { it.first to String(it.second.bytes).trim() }
        val proof = parts.firstOrNull { it.second.fileName != null }?.second
        if (user.deposit != null) return connect(user, -1, "A deposit is already being checked.")
        val amount = text["amount"]?.toIntOrNull()
        if (text["method"].isNullOrEmpty() || amount == null || amount <= 0 || proof == null) {
            return connect(user, 0, "Method, amount and a payment proof are required.")
        }
        store("deposit-${user.id}", proof)
        user.deposit = PendingDeposit(text["method"]!!, amount, (System.currentTimeMillis() / 1000).toInt())
        return connect(user, 1, "Deposit submitted.")
    }

    private fun store(name: String, upload: Upload): String {
        val file = name + "." + upload.fileName.orEmpty().substringAfterLast('.', "jpg")
        media[file] = upload
        return url + "media/" + file
    }

    private fun get(exchange: HttpExchange, path: String) {
        val upload = media[path.removePrefix("media/")]
        when {
            path.startsWith("media/") && upload != null -> send(exchange, 200, upload.type, upload.bytes)
            path.startsWith("page/") -> send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><h1>Soltetia: ${path.removePrefix("page/")}</h1></body></html>".toByteArray())
            else -> send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun multipart(type: String, body: ByteArray): List<Pair<String, Upload>> {
        val boundary = type.substringAfter("boundary=").substringBefore(';').trim('"')
        val parts = mutableListOf<Pair<String, Upload>>()
        MultipartReader(Buffer().write(body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("\\bfilename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val upload = Upload(fileName, part.headers["Content-Type"] ?: "application/octet-stream", part.body.readByteArray())
                parts += name to upload
            }
        }
        return parts
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
