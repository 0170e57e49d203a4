/*
 * Collects a policy holder's details, the insured child's details, a province and a handwritten
 * signature, and submits them as a new insurance policy. onCreate binds views, caches the wearer's
 * imei, wires listeners, reads the company index from the intent and the company from LoveSdk, and
 * registers a receiver for the create action. The current signature goes to SignatureActivity as
 * PNG bytes under "picBytes", and a "picBytes" array from its result becomes the signature view's
 * background and signatureBitmap. Submitting validates the fields in order, re-encodes the
 * signature as JPEG hex text, shows a progress dialog and calls
 * SocketManager.addInsurancePolicyCreatePkg.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.RegExp;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class InsuranceJoinActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code passed to startActivityForResult in openSignature and matched in
     * onActivityResult.
     */
    public static final int SIGNATURE_SAVE = 1;

    /**
     * companyIndex stays 1 when the intent has no company extra; it is only copied into the
     * policy, while the web page URLs come from the company object.
     */
    private int relationship = 0, companyIndex = 1; // 0-father, 1-mom;

    private Wearer wearer;
    private ProvinceAdapter provinceAdapter;
    /**
     * selectedAddress starts at the first province and follows the spinner; imsi is filled only
     * during submitPolicy.
     */
    private String imei, selectedAddress, imsi;
    private String[] provinces;

    private EditText personNameInput, idCardInput, phoneInput, personEmailInput, babyNameInput, babyIdCardInput;
    private ImageView fatherImage, momImage, signatureImage, readAlreadyImage;
    private TextView agreementLink, noticeLink, submitButton;
    private Spinner addressSpinner;
    private RelativeLayout fatherLayout, momLayout, signatureLayout;
    private Intent webIntent;
    private InsuranceCompany company;
    private Bitmap signatureBitmap;

    /**
     * Registered for the create action in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new InsuranceJoinReceiver(this);

    private void registerActionReceiver() {
        wearer = LoveSdk.getLoveSdk().wearer;
        imei = wearer.imei;
    }

    /**
     * Type 1 opens the company's terms page and type 2 its cautions page; any other value starts
     * WebActivity without title or url extras. Needs company, which readIntentExtras sets during
     * onCreate.
     */
    private void openWebPage(int type) {
        webIntent = new Intent(this, WebActivity.class);
        switch (type) {
            case 1:
                webIntent.putExtra("title", getString(R.string.insurance_agreement));
                webIntent.putExtra("url", company.termsUrl);
                break;
            case 2:
                webIntent.putExtra("title", getString(R.string.insurance_notice));
                webIntent.putExtra("url", company.cautionsUrl);
                break;
        }
        startActivity(webIntent);
    }

    private void registerPolicyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.insurancepolicycreate");
        registerReceiver(this.receiver, filter);
    }

    /**
     * A non-empty picBytes array is decoded, kept in signatureBitmap for submitPolicy, and drawn
     * as the signature view's background at 80% of screen width with the bitmap's aspect ratio,
     * e.g. 1080 pixels and a 500x250 image give 864x432. setBackground exists only from API 16, so
     * older devices use setBackgroundDrawable; the NewApi suppression covers the guarded call.
     */
    @SuppressLint("NewApi")
    private void initTitleBar(Intent data) {
        byte[] picBytes = data.getByteArrayExtra("picBytes");
        if (picBytes.length > 0) {
            Bitmap bitmap = toBitmap(picBytes);
            signatureBitmap = bitmap;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(800, 400);
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = lp.width * bitmap.getHeight() / bitmap.getWidth();
            signatureImage.setLayoutParams(lp);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                signatureImage.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                signatureImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        }
    }

    private void readIntentExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The key is matched exactly as spelled here; without it companyIndex keeps its
            // default of 1.
            if (bundle.containsKey("insuranceCommpany")) {
                companyIndex = bundle.getInt("insuranceCommpany");
            }
        }
        company = LoveSdk.getLoveSdk().insuranceCompany;
    }

    private void initViews() {
        this.setTitle(getString(R.string.insure_add_title));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        fatherLayout = (RelativeLayout) findViewById(R.id.insure_add_father);
        momLayout = (RelativeLayout) findViewById(R.id.insure_add_mom);
        fatherImage = (ImageView) findViewById(R.id.insure_add_father_img);
        momImage = (ImageView) findViewById(R.id.insure_add_mom_img);
        personNameInput = (EditText) findViewById(R.id.insure_add_pername);
        idCardInput = (EditText) findViewById(R.id.insure_add_idcard);
        phoneInput = (EditText) findViewById(R.id.insure_add_phone);
        personEmailInput = (EditText) findViewById(R.id.insure_add_peremail);
        babyNameInput = (EditText) findViewById(R.id.insure_add_babyname);
        babyIdCardInput = (EditText) findViewById(R.id.insure_add_babyidcard);
        addressSpinner = (Spinner) findViewById(R.id.insure_add_address);
        signatureLayout = (RelativeLayout) findViewById(R.id.rl_insure_add_signature);
        signatureImage = (ImageView) findViewById(R.id.img_insure_add_signature);
        readAlreadyImage = (ImageView) findViewById(R.id.insure_read_already_img);
        agreementLink = (TextView) findViewById(R.id.insure_read_already_tv1);
        agreementLink.setTextColor(this.getResources().getColor(R.color.abardeen_blue));
        agreementLink.setText(Html.fromHtml("<u>" + getString(R.string.insure_add_read_insure) + "</u>"));
        noticeLink = (TextView) findViewById(R.id.insure_read_already_tv3);
        noticeLink.setTextColor(this.getResources().getColor(R.color.abardeen_blue));
        noticeLink.setText(Html.fromHtml("<u>" + getString(R.string.insure_add_read_notice) + "</u>"));
        submitButton = (TextView) findViewById(R.id.btn_add_insure);
        provinces = getResources().getStringArray(R.array.insure_provinces);
        // Seeds the address so a submit without touching the spinner still carries the first
        // province.
        selectedAddress = provinces[0];
        // The adapter holds the same array that onItemSelected indexes, so spinner positions map
        // straight to provinces.
        provinceAdapter = new ProvinceAdapter(this, provinces);
        addressSpinner.setAdapter(provinceAdapter);
    }

    private void setListeners() {
        signatureLayout.setOnClickListener(this);
        fatherLayout.setOnClickListener(this);
        momLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        noticeLink.setOnClickListener(this);
        readAlreadyImage.setOnClickListener(this);
        signatureImage.setOnClickListener(this);
        addressSpinner.setOnItemSelectedListener(this);
    }

    /**
     * The view's background must be a BitmapDrawable, either from the layout or from an earlier
     * result, or the cast fails. PNG is lossless, so the quality of 100 has no effect. The edited
     * image comes back through onActivityResult under SIGNATURE_SAVE.
     */
    private void openSignature() {
        Intent intent = new Intent(this, SignatureActivity.class);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) signatureImage.getBackground();
        Bitmap bitmap = bitmapDrawable.getBitmap();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageByte = baos.toByteArray();
        intent.putExtra("picBytes", imageByte);
        this.startActivityForResult(intent, SIGNATURE_SAVE);
    }

    CustomProgressDialog progressDialog;

    private void submitPolicy() {

        // Checks run in a fixed order; the first failure shows one toast and returns, so nothing
        // is sent until every field passes.
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each text field is trimmed, tested for emptiness, then passed to its RegExp check; an
        // empty field and a badly formed one get different messages.
        String value = personNameInput.getText().toString().trim();

        if (value == "" || value.length() <= 0) {
            Toast.makeText(this, getString(R.string.insure_hint_pername), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExp.PersonNameRegExp(value)) {
            Toast.makeText(this, getString(R.string.edit_hint_name), Toast.LENGTH_SHORT).show();
            return;
        }

        String perIdCard = idCardInput.getText().toString().trim();
        if (perIdCard == "" || perIdCard.length() <= 0) {
            Toast.makeText(this, getString(R.string.insure_hint_peridcard), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExp.IdCardRegExp(perIdCard)) {
            Toast.makeText(this, getString(R.string.edit_hint_idcard), Toast.LENGTH_SHORT).show();
            return;
        }

        String perPhone = phoneInput.getText().toString().trim();
        if (perPhone == "" || perPhone.length() <= 0) {
            Toast.makeText(this, getString(R.string.insure_hint_perphone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExp.MobileNoRegExp(perPhone)) {
            Toast.makeText(this, getString(R.string.edit_hint_phone), Toast.LENGTH_SHORT).show();
            return;
        }

        String perEmail = personEmailInput.getText().toString().trim();
        if (perEmail == "" || perEmail.length() <= 0) {
            Toast.makeText(this, getString(R.string.insure_hint_peremail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExp.EmailRegExp(perEmail)) {
            Toast.makeText(this, getString(R.string.edit_hint_email), Toast.LENGTH_SHORT).show();
            return;
        }

        String babyName = babyNameInput.getText().toString().trim();
        if (babyName == "" || babyName.length() <= 0) {
            Toast.makeText(this, getString(R.string.insure_hint_babyname), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExp.PersonNameRegExp(babyName)) {
            Toast.makeText(this, getString(R.string.edit_hint_name), Toast.LENGTH_SHORT).show();
            return;
        }

        String babyIdCard = babyIdCardInput.getText().toString().trim();
        if (babyIdCard == "" || babyIdCard.length() <= 0) {
            Toast.makeText(this, getString(R.string.insure_hint_babyidcard), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegExp.IdCardRegExp(babyIdCard)) {
            Toast.makeText(this, getString(R.string.edit_hint_idcard), Toast.LENGTH_SHORT).show();
            return;
        }

        // signatureBitmap is set only from a signature result, so a form whose signature was never
        // edited stops here.
        if (signatureBitmap == null) {
            Toast.makeText(this, getString(R.string.insure_hint_signature), Toast.LENGTH_SHORT).show();
            return;
        }

        // The bitmap is re-encoded as JPEG and written as hex text, so the sent signature differs
        // from the PNG bytes exchanged with SignatureActivity.
        String signature = bytesToHex(this.bitmapToBytes(signatureBitmap));
        if (signature == "" || signature.length() <= 0) {
            Toast.makeText(this, getString(R.string.insure_hint_signature), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Any exception while reading the subscriber id is swallowed, leaving imsi at its
            // earlier value, which is null on the first attempt.
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {

        }

        InsurancePolicy policy = new InsurancePolicy();
        policy.setInsuranceCommpany(companyIndex);
        policy.setImei(imei); // the Imei of device
        policy.setImsi(imsi); // subscriber id
        policy.setPhName(value); // the personal name
        policy.setPhIdCardNo(perIdCard); // the personal ID card no.
        policy.setPhRelateship(relationship); // 0 father, 1 mom
        policy.setPhPhone(perPhone); // Phone number
        policy.setPhEmail(perEmail); // Email
        policy.setInsuredName(babyName); // insured name
        policy.setInsuredIdCardNo(babyIdCard); // insured ID card no.
        policy.setAddress(selectedAddress); // address
        policy.setSignature(signature);

        // The dialog stays up after the package is queued; onDestroy dismisses it if it is still
        // showing.
        progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.insure_hint_joining));
        progressDialog.show();
        SocketManager.addInsurancePolicyCreatePkg(policy);
    }

    /**
     * Flips between 0 (father) and 1 (mom). onClick calls it only when the row that is not
     * selected is tapped. The icons follow the new value.
     */
    private void toggleRelationship() {
        if (relationship == 0) {
            relationship = 1;
            fatherImage.setImageResource(R.drawable.ic_chat_item_del_un_sel);
            momImage.setImageResource(R.drawable.ic_chat_item_sel);
        } else if (relationship == 1) {
            relationship = 0;
            fatherImage.setImageResource(R.drawable.ic_chat_item_sel);
            momImage.setImageResource(R.drawable.ic_chat_item_del_un_sel);
        }
    }

    private void goBack() {
        this.finish();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            goBack();
        } else if ((v.getId() == R.id.insure_add_father && relationship == 1) || (v.getId() == R.id.insure_add_mom && relationship == 0)) {
            toggleRelationship();
        } else if (v.getId() == R.id.rl_insure_add_signature || v.getId() == R.id.img_insure_add_signature) {
            openSignature();
        } else if (v.getId() == R.id.insure_read_already_img) {
            // the "read already" image has no action
        } else if (v.getId() == R.id.insure_read_already_tv1) {
            openWebPage(1);
        } else if (v.getId() == R.id.insure_read_already_tv3) {
            openWebPage(2);
        } else if (v.getId() == R.id.btn_add_insure) {
            submitPolicy();
        }

    }

    /**
     * Writes each byte as two lower-case hex digits, masking with 0xFF so negative bytes map to
     * 128-255: byte -1 gives "ff", and byte 10 gives "a", padded to "0a". Output is twice the byte
     * count long; an empty array gives an empty string.
     */
    public String bytesToHex(byte[] bytes) {
        StringBuffer st = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() == 1) {
                st.append("0" + sTemp);
            } else {
                st.append(sTemp);
            }
        }
        return st.toString();
    }

    /**
     * Encodes at JPEG quality 100. Closing a ByteArrayOutputStream leaves its buffer intact, so
     * toByteArray still returns the full output.
     */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {

        }

        return bos.toByteArray();
    }

    /**
     * Null input gives null; bytes that are not a decodable image also give null from
     * decodeByteArray.
     */
    public Bitmap toBitmap(byte[] btImg) {
        return (btImg != null) ? BitmapFactory.decodeByteArray(btImg, 0, btImg.length) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_join);
        // initViews must come before setListeners, which attaches to the views it finds.
        // readIntentExtras sets company before any link can be tapped.
        initViews();
        registerActionReceiver();
        setListeners();
        readIntentExtras();
        registerPolicyReceiver();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SIGNATURE_SAVE results with non-null data are used; resultCode is never checked, so
        // data returned with any result code updates the signature.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGNATURE_SAVE) {
            if (data != null) {
                initTitleBar(data);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner is backed by this same provinces array, so position is always a valid index.
        selectedAddress = provinces[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false, reporting the key as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page name "IJ" brackets the period this screen is visible.
        MobclickAgent.onPageEnd("IJ");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IJ");
        MobclickAgent.onResume(this);
    }

    /**
     * Spinner adapter over the province names. getItem and getItemId return placeholders, so
     * callers index the array by position, as onItemSelected does.
     */
    class ProvinceAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        private String[] provinces;

        public ProvinceAdapter(Context context, String[] items) {
            this.context = context;
            this.provinces = items;
        }

        @Override
        public int getCount() {
            return provinces.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on each call but replaced by the tagged one when a row is
            // recycled, so findViewById runs once per inflated row.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                // Inflated with a null parent, so the layout parameters on the XML root are not
                // applied.
                convertView = inflater.inflate(R.layout.dialog_list_item, null);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.address_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(provinces[position]);
            return convertView;
        }
    }

    /**
     * Holds a row's text view, stored on the row with setTag.
     */
    static class ViewHolder {

        TextView nameText;

    }
}
