/*
 * Robolectric test of PlateKeyboardHelper driving a KeyboardView bound to an EditText: it types a
 * province, switches keyboards, types two characters, deletes them, and checks that one more
 * delete on the empty field brings back the province keyboard.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlateKeyboardHelperTest {

    /** Presses the key that shows this label on the keyboard now on screen, as a tap would. */
    static void press(KeyboardView view, String label) throws Exception {
        // The view's key listener is read through reflection because its getter is not public; the
        // matching key is sent with its first code as the primary code, as a tap would.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void typingAPlateWritesTheTappedKeysAndDeletesBackToTheProvinces() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText plate = new EditText(activity);
        KeyboardView keyboardView = new KeyboardView(activity, null);
        PlateKeyboardHelper helper = new PlateKeyboardHelper(activity, plate, keyboardView);

        press(keyboardView, "沪");
        press(keyboardView, "ABC");
        press(keyboardView, "A");
        press(keyboardView, "9");
        assertEquals("沪A9", plate.getText().toString());
        // The cursor stays at the end, after the three typed characters.
        assertEquals(3, plate.getSelectionEnd());

        press(keyboardView, "删除");
        press(keyboardView, "删除");
        press(keyboardView, "删除");
        assertEquals("", plate.getText().toString());
        // A delete on an already empty field is what switches back to the province keyboard.
        press(keyboardView, "删除");
        assertEquals("an empty field returns to the provinces", helper.chineseKeyboard, keyboardView.getKeyboard());
    }
}
