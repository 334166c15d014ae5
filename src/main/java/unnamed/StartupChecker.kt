package unnamed

import android.text.InputType
import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.soldavex.longtieng.MainActivity

class StartupChecker(private val activity: MainActivity) {

    suspend fun run() {
        var host = activity
        // Lấy ngày hiện tại từ https trước, lấy được xong mới mở phần còn lại (nút, trạng thái).
        val pass = withContext(Dispatchers.IO) { NetworkDateFetcher().fetch() }
        // Without a network date, the rest of startup stops here and only a retry button is
        // offered.
        if (pass == null) {
            host.status.text = "Cần có internet để sử dụng. Hãy bật wifi/4G rồi thử lại."
            host.info.text = ""
            host.root.addView(host.createButton("Thử lại", MainActivityAction(activity, 6)), 4)
            // Buttons stay disabled until a later run gets a date.
            host.setButtonsEnabled(false)
            return
        }
        // The date is set on the license before any license value or status is read below.
        host.passDate = pass; host.license.date = pass
        val phone = host.license.getString("phone")
        // Buttons are enabled only when a phone number is already stored. Otherwise the phone
        // input and save button take layout slots 4 and 5.
        if (!phone.isNullOrEmpty()) {
            host.refreshLicenseState(); host.setButtonsEnabled(true)
        } else {
            // Chưa có số điện thoại: hiện ô nhập số và nút lưu.
            host.status.text = "Nhập số điện thoại đăng ký (dùng để cấp mật khẩu sau này):"
            val input = EditText(host)
            input.hint = "Số điện thoại"
            input.inputType = InputType.TYPE_CLASS_PHONE
            val button = host.createButton("Lưu số điện thoại", SavePhoneAction(input, host))
            host.root.addView(input, 4)
            host.root.addView(button, 5)
        }
    }

}
