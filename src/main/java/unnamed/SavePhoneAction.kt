package unnamed

import android.widget.EditText
import android.widget.Toast
import vn.soldavex.longtieng.MainActivity

/** "Lưu số điện thoại": stores the number, removes the field and its button, then shows the licence. */
class SavePhoneAction(private val input: EditText, private val host: MainActivity) : ClickAction {
    override fun invoke(): Any? {
        val phone = input.text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(host, "Vui lòng nhập số điện thoại", Toast.LENGTH_LONG).show()
            return null
        }
        host.license.putString("phone", phone)
        host.root.removeViews(host.root.indexOfChild(input), 2)
        host.refreshLicenseState(); host.setButtonsEnabled(true)
        return null
    }
}
