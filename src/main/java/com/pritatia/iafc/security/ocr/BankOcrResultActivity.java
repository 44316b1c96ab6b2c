/*
 * Shows the result of a bank-card OCR scan. onCreate reads the card bitmap and number from the OCR
 * library's shared OcrConfig singleton, splits the number into up to five read-only EditText
 * groups and spaces them evenly across the screen. Tapping the camera area shows a progress dialog
 * and starts another OCR run through OcrService with fresh ids. Tapping one of the first four
 * groups makes it focusable again. The progress dialog is built only when a non-empty card number
 * was shown, so the camera tap shows it only in that case.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.ui.component.RoundImageView;
import com.pritatia.iafc.security.R;

import java.security.SecureRandom;

public class BankOcrResultActivity extends Activity implements View.OnClickListener{

    private ImageView backImage;
    private RelativeLayout cameraLayout;
    private Button backSure;
    private RoundImageView cardImage;
    /**
     * The five groups of the card number. onCreate makes them non-focusable so they can't be typed
     * into, and onClick turns focus back on for a tapped group.
     */
    private EditText cardNoOne,cardNoTwo,cardNoThree,cardNoFour,cardNoFive;

    /**
     * Created in onCreate with an OcrCallback bound to this activity; startOcr is called on each
     * camera tap.
     */
    private OcrService ocrPresenter;
    /**
     * orderNo, userId and randomId are refreshed on every camera tap; appId and version are fixed
     * in onCreate.
     */
    String orderNo;
    String appId;
    String userId;
    String version;
    String randomId;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_ocr_activity_result);
        // initUi must run before anything below, since every view field is assigned there.
        initUi();

        appId = "TIDA0001";
        ocrPresenter = new OcrService(new OcrCallback(this));
        version="1.0.0";

        // The scan result comes from the OcrConfig singleton, not the Intent; when it is null the
        // screen stays empty and no progress dialog is built.
        EXBankCardResult bankCardResult = com.webank.mbank.ocr.OcrConfig.getInstance().bankCardResult;
        if (bankCardResult != null){
            cardImage.setImageBitmap(bankCardResult.cardBitmap);
            String bankcardNo = bankCardResult.bankcardNo;
            if (!TextUtils.isEmpty(bankcardNo)){
                // show the card number in groups of four
                cardNoOne.setText(bankcardNo.substring(0,Math.min(4,bankcardNo.length())));
                cardNoOne.setFocusable(false);
                cardNoOne.setFocusableInTouchMode(false);
                // Shorter numbers leave the later fields partly or wholly empty.
                cardNoTwo.setText(bankcardNo.substring(Math.min(4,bankcardNo.length()),Math.min(8,bankcardNo.length())));
                cardNoTwo.setFocusable(false);
                cardNoTwo.setFocusableInTouchMode(false);
                // Groups three to five are locked now, before their text is set further down.
                cardNoThree.setFocusable(false);
                cardNoThree.setFocusableInTouchMode(false);
                cardNoFour.setFocusable(false);
                cardNoFour.setFocusableInTouchMode(false);
                cardNoFive.setFocusable(false);
                cardNoFive.setFocusableInTouchMode(false);

                Point screenSize = getScreenSize(this);
                // Available width is the screen width minus 15 dp rounded to pixels; e.g. 1080 px
                // at density 3 gives 1080 - (int) 45.5 = 1035.
                final int screenWidth = screenSize.x - (int)(getResources().getDisplayMetrics ().density * 15 + 0.5f);

                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // It is measured with UNSPECIFIED specs after its text is set, so getMeasuredWidth
                // is the first group's natural width, which the padding math uses as the width of
                // every group.
                cardNoOne.measure(w, h);

                // Up to 12 characters fill at most three fields. Otherwise the fourth field takes characters
                // 12–16, and anything past 16 goes to the fifth. Padding is set only in the four-
                // and five-field cases.
                if (bankcardNo.length() <= 12) {
                    cardNoThree.setText(bankcardNo.substring(Math.min(8,bankcardNo.length()),bankcardNo.length()));
                }else {
                    cardNoThree.setText(bankcardNo.substring(8,12));
                    if (bankcardNo.length() <= 16){
                        cardNoFour.setText(bankcardNo.substring(12,bankcardNo.length()));
                        // Four groups and five equal gaps: with 1035 px available and a 150 px
                        // group, (1035 - 600) / 5 = 87 px of left padding on each field.
                        int padding = (screenWidth - cardNoOne.getMeasuredWidth()*4)/5;
                        cardNoOne.setPadding(padding,0,0,0);
                        cardNoTwo.setPadding(padding,0,0,0);
                        cardNoThree.setPadding(padding,0,0,0);
                        cardNoFour.setPadding(padding,0,0,0);
                    }else {
                        // Five groups and six gaps: a 19-digit number splits 4/4/4/4/3, and with
                        // 150 px groups (1035 - 750) / 6 = 47 px of left padding each.
                        int padding = (screenWidth - cardNoOne.getMeasuredWidth()*5)/6;
                        cardNoFour.setText(bankcardNo.substring(12,16));
                        cardNoFive.setText(bankcardNo.substring(16,bankcardNo.length()));
                        cardNoOne.setPadding(padding,0,0,0);
                        cardNoTwo.setPadding(padding,0,0,0);
                        cardNoThree.setPadding(padding,0,0,0);
                        cardNoFour.setPadding(padding,0,0,0);
                        cardNoFive.setPadding(padding,0,0,0);
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Both branches build the same dialog; below Ice Cream Sandwich the inverse
                // background is also forced.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    progressDialog = new ProgressDialog(this);
                } else {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setInverseBackgroundForced(true);
                }
                progressDialog.setMessage("\u52a0\u8f7d\u4e2d...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // This call overrides the earlier setCancelable(true), so the dialog ends up
                // non-cancelable.
                progressDialog.setCancelable(false);

            }
        }
    }

    private void initUi() {
        backImage = (ImageView) findViewById(R.id.wb_bank_ocr_exit);
        cameraLayout = (RelativeLayout) findViewById(R.id.wb_bank_ocr_camera);
        backSure = (Button) findViewById(R.id.wb_bank_ocr_sure);
        cardImage = (RoundImageView)findViewById(R.id.wb_bank_card_no_image);
        cardNoOne = (EditText)findViewById(R.id.wb_bank_no_one);
        cardNoTwo = (EditText)findViewById(R.id.wb_bank_no_two);
        cardNoThree = (EditText)findViewById(R.id.wb_bank_no_three);
        cardNoFour = (EditText)findViewById(R.id.wb_bank_no_four);
        cardNoFive = (EditText)findViewById(R.id.wb_bank_no_five);
        backImage.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        backSure.setOnClickListener(this);
        cardNoOne.setOnClickListener(this);
        cardNoTwo.setOnClickListener(this);
        cardNoThree.setOnClickListener(this);
        cardNoFour.setOnClickListener(this);
        cardNoFive.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Exit finishes this screen and opens MainActivity; the confirm button below only
        // finishes.
        if (view.getId() == R.id.wb_bank_ocr_exit){
            finish();
            startActivity(new Intent(this,MainActivity.class));
        }else if (view.getId() == R.id.wb_bank_ocr_camera){
            // Null when onCreate found no card number, in which case OCR starts without a dialog.
            if (progressDialog != null) {
                progressDialog.show();
            }
            // The ids are stamped with the current milliseconds, so two taps within the same
            // millisecond produce equal userId and orderNo values.
            userId = "ocr" + System.currentTimeMillis();
            randomId = generateRandomString();
            orderNo = "ocr_orderNo" + System.currentTimeMillis();
            // randomId is an empty string if generateRandomString hit an exception.
            ocrPresenter.startOcr("data_mode_ocr", appId, userId, randomId);
        }else if (view.getId() == R.id.wb_bank_ocr_sure){
            finish();
        }else if (view.getId() == R.id.wb_bank_no_one){
            // Turns back on the touch focus that onCreate removed, then moves the cursor into this
            // group.
            cardNoOne.setFocusableInTouchMode(true);
            cardNoOne.setFocusable(true);
            cardNoOne.requestFocus();
        }else if(view.getId() == R.id.wb_bank_no_two){
            cardNoTwo.setFocusableInTouchMode(true);
            cardNoTwo.setFocusable(true);
            cardNoTwo.requestFocus();
        }else if(view.getId() == R.id.wb_bank_no_three){
            cardNoThree.setFocusableInTouchMode(true);
            cardNoThree.setEnabled(true);
            cardNoThree.requestFocus();
        }else if(view.getId() == R.id.wb_bank_no_four){
            cardNoFour.setFocusableInTouchMode(true);
            cardNoFour.setEnabled(true);
            cardNoFour.requestFocus();
        }
    }

    /**
     * Builds a random string of 32 letters.
     * @return the random string, or an empty string on failure
     */
    private static String generateRandomString(){
        // Stays empty if SHA1PRNG is unavailable or anything in the loop throws.
        String str = "";
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i<32;++i){
                // nextInt() % 52 lies in -51..51, so abs gives 0..51 without overflow; 0..25 map
                // to 'A'..'Z' and 26..51 to 'a'..'z', e.g. v = 3 gives 'D' and v = 30 gives 'e'.
                int v = Math.abs(random.nextInt()%52);
                if (v>=26){
                    stringBuilder.append((char)(v-26+'a'));
                }else{
                    stringBuilder.append((char)(v+'A'));
                }
            }
            str = stringBuilder.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the full display size in pixels. It starts from DisplayMetrics and replaces those
     * values through reflection: getRawWidth/getRawHeight on API 14–16, getRealSize on API 17 and
     * up. If reflection fails, the metrics values are kept.
     */
    private static  Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                // Height is assigned before width, so if only the width call throws, height is the
                // raw value while width stays from the metrics.
                heightPixels= (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                widthPixels= (Integer)Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                heightPixels = realSize.y;
                widthPixels = realSize.x;
            } catch (Exception ignored) {
            }
        }
        return new Point(widthPixels,heightPixels);
    }

}
