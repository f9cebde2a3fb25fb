// Stand-in for the third-party behaviour-captcha SDK (gt/challenge style) that the account login
// shows when the server asks for one. It shows no UI: each well-formed challenge comes back solved.
package captcha

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.security.MessageDigest

object CaptchaClient {

    class Result(val challenge: String, val validate: String)

    interface Listener {
        fun onSolved(result: Result)
        fun onError(code: Int, msg: String)
    }

    /** Answers on the main thread; an empty gt or challenge is an error. */
    fun verify(activity: Activity, gt: String, challenge: String, listener: Listener) {
        val main = Handler(Looper.getMainLooper())
        if (gt.isEmpty() || challenge.isEmpty()) {
            main.post { listener.onError(-1, "bad challenge") }
            return
        }
        val digest = MessageDigest.getInstance("SHA-256").digest("$gt:$challenge".toByteArray())
        val validate = digest.take(16).joinToString("") { "%02x".format(it) }
        main.post { listener.onSolved(Result(challenge, validate)) }
    }
}
