/*
 * Drives a soft keyboard for entering a vehicle plate into an EditText. A KeyboardView switches
 * between a province-character layout and a digit/letter layout, and each key press is appended to
 * inputBuffer, which is then copied into the EditText with the cursor at the end. Four special
 * codes toggle visibility, switch layouts or delete; every other code indexes one of two string
 * tables.
 */
package app.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.pritatia.iafc.park.R;

public class PlateKeyboardHelper {
    public EditText editText;
    public KeyboardView keyboardView;
    public Keyboard letterKeyboard;
    public Keyboard chineseKeyboard;
    public String[] provinces;
    public String[] keys;
    /**
     * Holds the plate text itself; the EditText only mirrors it, so text entered into the field by
     * other means is overwritten on the next key press.
     */
    public StringBuilder inputBuffer = new StringBuilder();

    public PlateKeyboardHelper(Context context, EditText editText, KeyboardView keyboardView) {
        this.editText = editText;
        // 初始化汉字键盘和字母键盘
        chineseKeyboard = new Keyboard(context, R.xml.chinese_keyboard);
        letterKeyboard = new Keyboard(context, R.xml.letters_keyboard);

        this.keyboardView = keyboardView;
        // Input starts on the province layout because a plate begins with a province character.
        this.keyboardView.setKeyboard(chineseKeyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);

        provinces = new String[]{
                "京", "津", "渝", "沪", "冀", "晋", "辽", "吉", "黑",
                "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘",
                "粤", "琼", "川", "贵", "云", "陕", "甘", "青", "蒙",
                "桂", "宁", "新", "藏", "使", "领", "警", "学", "港", "澳"
        };

        // Indexes 0-9 are digits and 10-35 letters; the letter layout's key codes must be these
        // indexes.
        keys = new String[]{
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M",
        };

        // Only onKey acts; the other callbacks are required by the interface and do nothing.
        this.keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // 处理键盘按键事件
                switch (primaryCode) {
                    case 66: // 显示或隐藏键盘
                        toggleVisibility();
                        break;
                    case 222: // 切换到汉字键盘
                        keyboardView.setKeyboard(chineseKeyboard);
                        break;
                    case 111: // 切换到字母键盘
                        keyboardView.setKeyboard(letterKeyboard);
                        break;
                    // Deleting from an empty buffer returns to the province layout, so clearing
                    // the plate lets the user pick a province again.
                    case 112: // 删除，已清空时切回汉字键盘
                        if (inputBuffer.length() > 0) {
                            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                            editText.setText(inputBuffer.toString());
                            editText.setSelection(inputBuffer.length());
                        } else {
                            keyboardView.setKeyboard(chineseKeyboard);
                        }
                        break;
                    // Any other code is used directly as an array index, so layout key codes must
                    // fall in 0-36 for provinces or 0-35 for keys. Example: code 1 on the province
                    // layout appends "津"; code 10 on the letter layout appends "Q". Picking a
                    // province does not switch layouts; only code 111 does.
                    default:
                        if (keyboardView.getKeyboard() == chineseKeyboard) {
                            inputBuffer.append(provinces[primaryCode]);
                        } else {
                            inputBuffer.append(keys[primaryCode]);
                        }
                        editText.setText(inputBuffer.toString());
                        editText.setSelection(inputBuffer.length());
                        break;
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    /**
     * GONE and INVISIBLE both become VISIBLE, but hiding always uses INVISIBLE, so the view keeps
     * its layout space.
     */
    public void toggleVisibility() {
        switch (keyboardView.getVisibility()) {
            case View.GONE:
            case View.INVISIBLE:
                keyboardView.setVisibility(View.VISIBLE);
                break;
            case View.VISIBLE:
                keyboardView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
