/*
 * Builds a QR code from the account values kept in SecurePreferences. init() reads those values
 * into mContent as one JSON string and the picture directory path into Dir. generate() then
 * encodes mContent with ZXing's QRCodeWriter as a 300 by 300 QR matrix at error correction level
 * H.
 */
package util;

import android.os.Environment;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeUtil {
    private String TAG = "QrCodeUtil";

    private String Dir = "";
    private String ext = ".png";
    private String LOGO = "logi_url";
    private String mContent = "";
    private final int WIDTH = 300;
    private final int HEIGHT = 300;

    public QrCodeUtil() {
    }

    public void generate() {
        // init runs on every call, so each encoding uses the values currently stored.
        init();
        //設置QR Code的容錯率為H
        Map<EncodeHintType, ErrorCorrectionLevel> hints = new HashMap<>();
        // Level H lets roughly 30 percent of the symbol be damaged and still decode, at the cost
        // of a denser code.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
        try{
            qrCodeWriter.encode(mContent, BarcodeFormat.QR_CODE, WIDTH,HEIGHT,hints);
        } catch (WriterException ex){
            ex.printStackTrace();
        }

    }

    private void init() {
        Dir = getDir();
        mContent = getContent();
    }

    private String getDir(){
        // Resolves the shared Pictures directory on external storage and logs its absolute path.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Log.d(TAG,path.getAbsolutePath());
        return path.getAbsolutePath();
    }

    private String getContent(){
        String result = null;
        // Each lookup returns null when the key is absent. org.json's put with a null value stores
        // nothing, so missing values leave their keys out of the JSON.
        String deviceAddr = SecurePreferences.getStringValue("deviceAddr",null);
        String privateKey = SecurePreferences.getStringValue("privateKey",null);
        String reset = SecurePreferences.getStringValue("reset", null);
        String accountAddr = SecurePreferences.getStringValue("accountAddr",null);
        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceAddr",deviceAddr);
            obj.put("privateKey",privateKey);
            obj.put("reset",reset);
            obj.put("accountAddr",accountAddr);
            result = obj.toString();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }




}
