/*
 * Stand-in for two services the app talks to and that can't be had here: the BetPro REST backend
 * (every api/... path that the app calls, plus the BetPro web page whose session cookie the
 * profile panel reads) and the profile photo host (an upload API answering {"secure_url": ...}).
 * Written from the app's callers; not the real services. Sign-in with Google is not rebuilt: the
 * ID token's claims are read without asking Google. Mail is not sent: codes are printed.
 *
 * All data (users, sessions, codes, deposits, withdrawals, payment methods, the scrolling message)
 * lives in one JSON file, read and written on each request. What an operator does on the real
 * backend (assigning BetPro credentials, approving or rejecting requests) is done by editing it.
 *
 * Start: java ... stubs.BackendStub [port=8765] [data file=stubs-data/backend.json]
 */
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Handles every request on one HttpServer context: each request reloads the JSON data file,
 * seeding it when absent, then route picks a handler from the method and the path with any
 * trailing slash trimmed, and send writes the Reply, turning bodies that are neither strings nor
 * bytes into compact JSON. A handler's changes reach the file only when the request is not a GET
 * and the handler finishes the when in route. Branches that leave with an early return, such as
 * failed validations and the 404 for unknown paths, drop any changes they made. Any exception
 * thrown by a handler becomes a 500 whose message is the exception's message.
 */
class BackendStub(val dataFile: File, port: Int) {
    private val gson = GsonBuilder().setPrettyPrinting().serializeNulls().create()
    private val wire = GsonBuilder().create() // unset fields are left out of answers, not sent as null
    private val random = SecureRandom()
    private val uploads = File(dataFile.parentFile, "uploads")
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl = "http://127.0.0.1:$port"

    private class Reply(val code: Int, val body: Any?, val headers: Map<String, String> = emptyMap())

    init {
        server.createContext("/") { ex ->
            val reply = try {
                route(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(500, mapOf("message" to (e.message ?: "error")))
            }
            send(ex, reply)
        }
    }

    fun start(): BackendStub = apply { server.start() }

    fun stop() = server.stop(0)

    // ---------------- data file ----------------

    fun load(): JsonObject {
        if (!dataFile.exists()) save(seed())
        return JsonParser.parseString(dataFile.readText()).asJsonObject
    }

    fun save(data: JsonObject) {
        dataFile.absoluteFile.parentFile.mkdirs()
        // Written aside and moved in, so that a reader (or an operator's editor) never sees half a file.
        val tmp = File(dataFile.path + ".tmp").apply { writeText(gson.toJson(data)) }
        Files.move(tmp.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    private fun seed() = JsonObject().apply {
        add("users", JsonArray()); add("sessions", JsonObject()); add("otps", JsonObject())
        add("deposits", JsonArray()); add("withdraws", JsonArray()); add("pushTokens", JsonArray())
        add("paymentMethods", gson.toJsonTree(mapOf(
            "jazzcash" to mapOf("accountName" to "BetPro Exchange", "accountNumber" to "03001234567"),
            "easypaisa" to mapOf("accountName" to "BetPro Exchange", "accountNumber" to "03451234567"),
            "bank" to mapOf("bankName" to "Meezan Bank", "accountName" to "BetPro Exchange", "accountNumber" to "01234567890123")
        )))
        addProperty("scrollingText", "Deposits and withdrawals are processed within 30 minutes.")
    }

    // ---------------- routing ----------------

    private fun route(ex: HttpExchange): Reply {
        val path = ex.requestURI.path.trimEnd('/')
        val method = ex.requestMethod
        val bytes = ex.requestBody.readBytes()
        val data = load()
        fun json() = runCatching { JsonParser.parseString(String(bytes)).asJsonObject }.getOrNull() ?: JsonObject()
        fun user() = userOf(ex, data)

        if (method == "GET" && (path.startsWith("/uploads/") || path.startsWith("/v1_1/"))) {
            val f = File(uploads, path.substringAfterLast('/'))
            // Every stored file is served as image/jpeg, even though store keeps the uploaded
            // file's own extension.
            return if (f.isFile) Reply(200, f.readBytes(), mapOf("Content-Type" to "image/jpeg")) else Reply(404, null)
        }
        if (method == "POST" && path.matches(Regex("/v1_1/[^/]+/image/upload"))) return photoUpload(ex, bytes, path)

        val reply = when ("$method $path") {
            "GET " -> Reply(200, LOGIN_PAGE, mapOf("Content-Type" to "text/html"))
            "POST /login" -> webLogin(data, String(bytes))
            "POST /api/auth/password1/register" -> register(data, json())
            "POST /api/auth/password1/login" -> {
                val b = json()
                val u = findUser(data, b.str("email"))
                if (u == null || u.str("password1") != b.str("password1")) Reply(401, mapOf("message" to "Invalid email or password"))
                else Reply(200, auth(data, u))
            }
            "POST /api/auth/login-google" -> googleLogin(data, json())
            "POST /api/auth/password1/otp/request" -> {
                val email = json().str("email")
                if (email.isNullOrBlank()) return Reply(400, mapOf("ok" to false, "message" to "email is required"))
                if (findUser(data, email) != null) {
                    val code = String.format(Locale.US, "%06d", random.nextInt(1_000_000))
                    data["otps"].asJsonObject.addProperty(email.lowercase(Locale.ROOT), code)
                    println("[mail stand-in] To: $email  Your BetPro password code: $code")
                }
                Reply(200, mapOf("ok" to true))
            }
            "POST /api/auth/password1/reset" -> {
                val b = json()
                val email = b.str("email").orEmpty().lowercase(Locale.ROOT)
                val otps = data["otps"].asJsonObject
                val u = findUser(data, email)
                val pwd = b.str("newPassword").orEmpty()
                if (u == null || otps.str(email) == null || otps.str(email) != b.str("otp") || pwd.length < 6)
                    return Reply(400, mapOf("ok" to false, "message" to "Invalid code or expired"))
                otps.remove(email)
                u.addProperty("password1", pwd)
                Reply(200, mapOf("ok" to true))
            }
            "GET /api/me" -> user()?.let { Reply(200, profile(it)) } ?: unauthorized()
            "PATCH /api/me" -> user()?.let { u ->
                for ((k, v) in json().entrySet()) if (k in EDITABLE) u.add(k, v)
                Reply(200, profile(u))
            } ?: unauthorized()
            "POST /api/deposits/upload-image" -> {
                val part = multipart(ex, bytes)["image"] ?: return Reply(400, mapOf("message" to "image is required"))
                Reply(200, mapOf("url" to "$baseUrl/uploads/${store(part)}"))
            }
            "GET /api/deposits" -> user()?.let { u -> Reply(200, mine(data["deposits"].asJsonArray, u)) } ?: unauthorized()
            "POST /api/deposits" -> user()?.let { u ->
                val b = json()
                if (amount(b) < 500 || b.str("imageUrl").isNullOrBlank()) return Reply(400, mapOf("message" to "amount (>= 500) and imageUrl are required"))
                data["deposits"].asJsonArray.add(record(u, b, "userId", "email", "betproId", "amount", "imageUrl"))
                Reply(201, mapOf("ok" to true))
            } ?: unauthorized()
            "GET /api/withdraws" -> user()?.let { u -> Reply(200, mine(data["withdraws"].asJsonArray, u)) } ?: unauthorized()
            "POST /api/withdraws", "POST /api/withdraw-requests" -> user()?.let { u -> withdraw(data, u, json()) } ?: unauthorized()
            "GET /api/payment-methods" -> Reply(200, data["paymentMethods"])
            "GET /api/admin-messages/scrolling-text" -> Reply(200, mapOf("message" to data.str("scrollingText")))
            "POST /api/push/fcm/register" -> user()?.let { u ->
                val b = json()
                if (b.str("token").isNullOrBlank()) return Reply(400, mapOf("ok" to false, "message" to "token is required"))
                data["pushTokens"].asJsonArray.add(record(u, b, "token", "app", "platform"))
                Reply(200, mapOf("ok" to true))
            } ?: unauthorized()
            else -> return Reply(404, mapOf("message" to "Not found: $method $path"))
        }
        if (method != "GET") save(data)
        return reply
    }

    private fun unauthorized() = Reply(401, mapOf("message" to "Unauthorized"))

    // ---------------- users and sessions ----------------

    private fun findUser(data: JsonObject, email: String?): JsonObject? =
        data["users"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { email != null && it.str("email").equals(email.trim(), ignoreCase = true) }

    /** Bearer token first, then the web session cookie. */
    private fun userOf(ex: HttpExchange, data: JsonObject): JsonObject? {
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val cookie = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
            .map { it.trim() }.firstOrNull { it.startsWith("session=") }?.removePrefix("session=")
        val sessions = data["sessions"].asJsonObject
        val userId = listOfNotNull(bearer, cookie).firstNotNullOfOrNull { sessions.str(it) } ?: return null
        return data["users"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("userId") == userId }
    }

    private fun newSession(data: JsonObject, user: JsonObject): String =
        UUID.randomUUID().toString().also { data["sessions"].asJsonObject.addProperty(it, user.str("userId")) }

    private fun auth(data: JsonObject, user: JsonObject) = mapOf(
        "token" to newSession(data, user),
        "user" to mapOf(
            "userId" to user.str("userId"), "email" to user.str("email"), "fullName" to user.str("fullName"),
            "betproId" to user.str("betproId"), "betproPassword" to user.str("betproPassword")
        )
    )

    private fun profile(user: JsonObject) = JsonObject().apply {
        for (k in listOf("userId", "email", "fullName", "betproId", "betproPassword") + EDITABLE.drop(1)) add(k, user[k])
    }

    private fun newUser(data: JsonObject, email: String, fullName: String, phone: String?, password: String?) =
        JsonObject().apply {
            addProperty("userId", UUID.randomUUID().toString())
            addProperty("email", email); addProperty("fullName", fullName); addProperty("phone", phone)
            addProperty("password1", password)
            for (k in listOf("betproId", "betproPassword", "cnic", "city", "profileImageUrl")) add(k, null)
            data["users"].asJsonArray.add(this)
        }

    private fun register(data: JsonObject, b: JsonObject): Reply {
        val missing = listOf("fullName", "phone", "email", "password1").filter { b.str(it).isNullOrBlank() }
        if (missing.isNotEmpty()) return Reply(400, mapOf("message" to "Missing: ${missing.joinToString()}"))
        if (findUser(data, b.str("email")) != null) return Reply(409, mapOf("message" to "Email already registered"))
        val u = newUser(data, b.str("email")!!.trim(), b.str("fullName")!!, b.str("phone"), b.str("password1"))
        return Reply(201, auth(data, u))
    }

    private fun googleLogin(data: JsonObject, b: JsonObject): Reply {
        val claims = runCatching {
            val payload = b.str("idToken")!!.split(".")[1]
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(payload))).asJsonObject
        }.getOrNull()
        val email = claims?.str("email") ?: return Reply(401, mapOf("message" to "Invalid Google ID token"))
        val u = findUser(data, email) ?: newUser(data, email, claims.str("name").orEmpty(), null, null)
        return Reply(200, auth(data, u))
    }

    private fun webLogin(data: JsonObject, form: String): Reply {
        val f = form.split("&").associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val u = findUser(data, f["email"])
        if (u == null || u.str("password1") != f["password"]) return Reply(401, "Invalid email or password", mapOf("Content-Type" to "text/plain"))
        return Reply(302, null, mapOf("Location" to "/", "Set-Cookie" to "session=${newSession(data, u)}; Path=/"))
    }

    // ---------------- deposits, withdrawals ----------------

    private fun mine(all: JsonArray, u: JsonObject) = JsonArray().apply {
        all.map { it.asJsonObject }.filter { it.str("ownerId") == u.str("userId") }.forEach { add(it) }
    }

    private fun record(u: JsonObject, b: JsonObject, vararg keys: String) = JsonObject().apply {
        addProperty("id", UUID.randomUUID().toString())
        addProperty("ownerId", u.str("userId"))
        for (k in keys) add(k, b[k])
        addProperty("status", "Pending")
        addProperty("createdAt", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()))
    }

    private fun amount(b: JsonObject) = b["amount"]?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

    private fun withdraw(data: JsonObject, u: JsonObject, b: JsonObject): Reply {
        if (b.str("method") == null && b.str("paymentMethod") != null) b.add("method", b["paymentMethod"])
        val amount = amount(b)
        val missing = listOf("method", "accountName", "accountNumber").filter { b.str(it).isNullOrBlank() } +
            (if (b.str("method") == "bank" && b.str("bankName").isNullOrBlank()) listOf("bankName") else emptyList())
        if (amount < 500 || missing.isNotEmpty()) return Reply(400, mapOf("message" to "amount (>= 500) and ${missing.joinToString()} are required"))
        val w = record(u, b, "amount", "method", "accountName", "accountNumber", "bankName")
        data["withdraws"].asJsonArray.add(w)
        return Reply(201, w)
    }

    // ---------------- uploads ----------------

    private class Part(val filename: String?, val bytes: ByteArray)

    private fun photoUpload(ex: HttpExchange, bytes: ByteArray, path: String): Reply {
        val parts = multipart(ex, bytes)
        val file = parts["file"] ?: return Reply(400, mapOf("error" to mapOf("message" to "Missing required parameter - file")))
        /**
         * Here the preset is only checked for presence, and any value passes. The real photo host
         * also rejects a preset it does not know, and its answer carries more fields than
         * secure_url. The returned URL also points back at this stub rather than at the host's own
         * delivery address.
         */
        if (parts["upload_preset"] == null) return Reply(400, mapOf("error" to mapOf("message" to "Upload preset must be specified")))
        return Reply(200, mapOf("secure_url" to "$baseUrl$path/${store(file)}"))
    }

    private fun store(part: Part): String {
        uploads.mkdirs()
        val name = UUID.randomUUID().toString() + "." + (part.filename?.substringAfterLast('.', "jpg") ?: "jpg")
        File(uploads, name).writeBytes(part.bytes)
        return name
    }

    private fun multipart(ex: HttpExchange, body: ByteArray): Map<String, Part> {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return emptyMap()
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so offsets match
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { chunk ->
            val head = chunk.substringBefore("\r\n\r\n")
            val content = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
            val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to Part(filename, content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun send(ex: HttpExchange, r: Reply) {
        val bytes = when (r.body) {
            null -> ByteArray(0)
            is ByteArray -> r.body
            is String -> r.body.toByteArray()
            else -> wire.toJson(r.body).toByteArray()
        }
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        for ((k, v) in r.headers) ex.responseHeaders.set(k, v)
        ex.sendResponseHeaders(r.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    companion object {
        private val EDITABLE = listOf("fullName", "phone", "cnic", "city", "profileImageUrl")

        private const val LOGIN_PAGE = """<!doctype html><html><body><h3>BetPro</h3>
<form method="post" action="/login"><input name="email" placeholder="Email"><input name="password" type="password" placeholder="Password"><button>Log in</button></form>
</body></html>"""

        private fun JsonObject.str(key: String): String? =
            get(key)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: 8765
            val file = File(args.getOrNull(1) ?: "stubs-data/backend.json")
            val stub = BackendStub(file, port).start()
            stub.load()
            println("BetPro backend and photo host stand-in on ${stub.baseUrl}, data in ${file.absolutePath}")
        }
    }
}
