/*
 * Runs an embedded ZXing camera scanner and a gallery-image scanner, and sends every decoded text
 * through one parser that reads it as a chain of records, each a two-digit ID, a two-digit decimal
 * length and a value of that many characters. processingQR stores the raw text in the
 * DuitNowQRData singleton, then processMainData walks the top-level records and hands each one to
 * a setter on the DuitNowQRDataInfo singleton. Records with IDs 26, 27, 62 and 64 are templates,
 * and their values are split by their own sub-record loops. The parser passes its state through
 * instance fields rather than arguments, so checkingID must be set before an extraction, and a
 * template's sub-parse must run only after its own top-level extraction has finished. When parsing
 * ends, the scanner is paused, a loader is started with the raw text, and scanning resumes.
 */
package com.selvatra.cdb.activity.duitnowqr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.DuitNowQRDataInfo;
import com.selvatra.cdb.model.QRActionType;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowQRLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.PermissionHandler;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the torch listener that keeps the flashlight button label in step with the torch,
 * and as the click handler for both buttons.
 */
public class DuitNowQRScannerFragment extends Fragment implements DecoratedBarcodeView.TorchListener,
		View.OnClickListener {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Static so continueScan can resume scanning without an instance. Each onCreateView replaces
	 * it with the newest view, and onDestroy clears it while it still holds this fragment's view.
	 */
	private static DecoratedBarcodeView barcodeScannerView;
	/**
	 * One shared dialog object, used for the invalid-QR alerts; the loading overlay is shown and
	 * hidden through CustomDialog.getInstance() instead.
	 */
	private static final CustomDialog customDialog = new CustomDialog();

	private String mParam1;
	private String mParam2;

	View view = null;
	Context context;

	/**
	 * Top-level text still to parse. Each extraction cuts its record off the front, so after a
	 * complete parse this is empty.
	 */
	String QRString = "";
	/**
	 * Text of the template currently being split into sub-records, consumed from the front in the
	 * same way.
	 */
	String innerQRString = "";

	/**
	 * IDs in the order they were parsed, duplicates included. mainIDList also receives IDs that
	 * have no case in processMainData, because the default branch still extracts them into
	 * mainObjectID. The additional-data template adds to none of these lists.
	 */
	ArrayList<String> mainIDList = new ArrayList<>();
	ArrayList<String> merchantAccIDList = new ArrayList<>();
	ArrayList<String> merchantInfoIDList = new ArrayList<>();

	/**
	 * ID sets that validInput requires, filled in onCreateView. They are compared with
	 * containsAll, so order and extra IDs do not matter.
	 */
	ArrayList<String> mainMandatoryFields = new ArrayList<>();
	ArrayList<String> merchantAccountMandatoryFields = new ArrayList<>();
	ArrayList<String> merchantInfoMandatoryFields = new ArrayList<>();

	/**
	 * The most recent top-level record. Every extractionMainData call overwrites it, and
	 * mainDataObjectAction's setters read it straight afterwards.
	 */
	String mainObjectID;
	String mainObjectName;
	String mainObjectLength;
	String mainObjectDescription;

	/**
	 * The most recent sub-record, written by extractionSubData and read at once by the sub-object
	 * setters.
	 */
	String subObjectID;
	String subObjectName;
	String subObjectLength;
	String subObjectDescription;

	String processAdditionalData;
	String processMerchantAccInfo;
	String processMerchantInfo;
	/**
	 * Two-character ID being dispatched on. extractionMainData also reads it to spot the merchant
	 * name, and the sub-record loops overwrite it.
	 */
	String checkingID;
	/**
	 * Value of the last top-level record whose ID was 59.
	 */
	String merchantName;
	/**
	 * Value of the last top-level record with ID 54; validInput accepts null here.
	 */
	String amount;

	/**
	 * Declared length of the record being extracted, shared by main and sub extraction. A
	 * template's sub-parse begins only after the top-level extraction has finished using it, so
	 * the reuse does not clash.
	 */
	int length;
	int startCharacter = 0;
	int endCharacter = 2;

	QRActionType qrActionType;

	/**
	 * Drives the scanner view's camera lifecycle; the lifecycle overrides below forward to it.
	 */
	private CaptureManager capture;
	private Button switchFlashlightButton;

	Button btnGenerateQR;
	private Button scanFromGalleryButton;

	private Uri imageUri;
	private String mode;

	/**
	 * Receives results from continuous decoding and hands each non-null text to processingQR.
	 */
	private final BarcodeCallback callback = new BarcodeCallback() {
		@Override
		public void barcodeResult(BarcodeResult result) {
			if (result.getText() != null) {
				processingQR(result.getText());
			}
		}

		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {
		}
	};

	/**
	 * Entry point for every decode source: the camera callback, the ZXing gallery decode and the
	 * ML Kit fallback.
	 */
	private void processingQR(String qr){
		QRString = qr;
		System.out.println("QR RESULT = " + QRString);

		// The raw text is saved before parsing starts. checkValidity reads it back from here, not
		// from QRString, which parsing empties.
		DuitNowQRData.getInstance().setQrString(QRString);
		Log.d("PRINT", "INITIAL QR STRING: " + QRString);

		// processMainData can return with records still left over (see its loop bound), so it is
		// called again until the text is used up.
		try {
			while (QRString.length() > 0){
				int remaining = QRString.length();
				processMainData();
				// A pass that consumes nothing would repeat forever, so the loop stops once the
				// string no longer shrinks.
				if (QRString.length() >= remaining) {
					Log.d("PRINT", "UNRECOGNISED QR DATA: " + QRString);
					break;
				}
			}
		} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
			Log.d("PRINT", "MALFORMED QR STRING: " + e.getMessage());
		}

		// Reached after a complete parse or one stopped by the caught exceptions, so in both cases
		// the load below is still started with the raw text.
		System.out.println("REQUIRED ID LISTS" + mainMandatoryFields);
		System.out.println("EXISTING ID LISTS"+ mainIDList);
		System.out.println("EXISTING ID MERCHANT INFO LISTS"+ merchantInfoIDList);
		System.out.println("EXISTING ID MERCHANT ACC LISTS"+ merchantAccIDList);
		// Pausing stops further continuous results while the load starts; checkValidity resumes
		// the view.
		barcodeScannerView.pause();
		checkValidity();
	}

	/**
	 * The only factory that sets arguments. onCreate reads getArguments() without a null check, so
	 * the fragment must be created here.
	 */
	public static DuitNowQRScannerFragment newInstance(QRActionType qrActionType) {
		DuitNowQRScannerFragment fragment = new DuitNowQRScannerFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM1, qrActionType);
		fragment.setArguments(args);
		return fragment;
	}

	public DuitNowQRScannerFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qrActionType = getArguments().getParcelable(ARG_PARAM1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_duitnow_qr_scanner, container, false);

		// Kept in a field for the loader and dialogs that are started later from callbacks.
		context = getContext();

		// Log the current user in again when the session state is 1
		if (SessionManager.getInstance(context).getState() == 1) {
			try {
				SessionManager.getInstance(context).execLoginCurrentUser();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d("TAG", "USER LOGGED IN");
		}

		// Assigned to the static field, so the newest view replaces whatever an earlier instance
		// set.
		barcodeScannerView = view.findViewById(R.id.zxing_barcode_scanner);
		barcodeScannerView.setTorchListener(this);

		// Initialize the switch flashlight button
		switchFlashlightButton = view.findViewById(R.id.switch_flashlight);
		switchFlashlightButton.setOnClickListener(this);

		//Initialize the scan QR from gallery button
		scanFromGalleryButton = view.findViewById(R.id.btn_scan_from_gallery);
		scanFromGalleryButton.setOnClickListener(this);

		// CaptureManager takes its settings from the host activity's intent and restores its state
		// from savedInstanceState.
		capture = new CaptureManager(getActivity(), barcodeScannerView);
		capture.initializeFromIntent(getActivity().getIntent(), savedInstanceState);
		capture.decode();
		// Called after capture.decode(), so this fragment's callback, in continuous mode, replaces
		// the single-shot decode that CaptureManager set up. Results keep arriving until the view
		// is paused.
		barcodeScannerView.decodeContinuous(callback);
		DuitNowQRData.getInstance().setShouldMakeApiCall(false);

		// If device doesn't have flashlight, hide the flashlight button
		if (!hasFlash()) {
			switchFlashlightButton.setVisibility(View.GONE);
		}

		// Rebuilt each time the view is created. Although "26" is listed, validInput also accepts
		// a code that lacks some of these IDs but contains "27".
		mainMandatoryFields = new ArrayList<>();
		mainMandatoryFields.add("00");
		mainMandatoryFields.add("01");
		mainMandatoryFields.add("26");
		mainMandatoryFields.add("52");
		mainMandatoryFields.add("53");
		mainMandatoryFields.add("58");
		mainMandatoryFields.add("59");
		mainMandatoryFields.add("60");
		mainMandatoryFields.add("63");

		merchantAccountMandatoryFields = new ArrayList<>();
		merchantAccountMandatoryFields.add("00");
		merchantAccountMandatoryFields.add("01");
		merchantAccountMandatoryFields.add("02");

		merchantInfoMandatoryFields = new ArrayList<>();
		merchantInfoMandatoryFields.add("00");
		merchantInfoMandatoryFields.add("01");

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_scan_from_gallery){
			// When the permission helper returns false, this click opens nothing.
			boolean isReadStoragePermitted = PermissionHandler.getStoragePermission(getActivity());
			if(isReadStoragePermitted){
				pickQRImage();
			}
		}
		else if (id == R.id.switch_flashlight){
			switchFlashlight(v);
		}
	}

	/**
	 * A generic pick intent filtered to images; its result comes back through
	 * galleryActivityResultLauncher.
	 */
	private void pickQRImage(){
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		galleryActivityResultLauncher.launch(photoPickerIntent);
	}

	/**
	 * Registered in a field initializer, so registration happens during construction, before the
	 * fragment is created, as AndroidX requires for registerForActivityResult.
	 */
	public final ActivityResultLauncher<Intent> galleryActivityResultLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
					new ActivityResultCallback<ActivityResult>() {
						@Override
						public void onActivityResult(ActivityResult result) {
							// Cancelled or failed picks are ignored without a message.
							if (result.getResultCode() == Activity.RESULT_OK) {
								Intent data = result.getData();
								imageUri = data.getData();
								try {
									Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
									// The overlay goes up before scanning. After a ZXing decode the
									// load that processingQR starts hides it when the server
									// answers; a ZXing error hides it directly, and the ML Kit
									// listeners hide it later, asynchronously.
									CustomDialog.getInstance().showOverlay(context);
									scanQRCode(bitmap);
								} catch (IOException e) {
									e.printStackTrace();
									// A picked image that cannot be read is reported to the user.
									customDialog.restfulLoadAlert(context, "Invalid QR", "Please scan a valid DuitNow QR");
								}
							}
						}
						// ZXing is tried first on a copy scaled to 500 pixels wide. On
						// NotFoundException the unscaled bitmap goes to ML Kit. Any other failure,
						// including one thrown from processingQR, only logs and hides the overlay.
						private void scanQRCode(Bitmap bitmap) {
							try {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								double byteCountBefore = bitmap.getByteCount() / 1048576.0;
								Log.d("byteCount", "byteCountBefore: " + byteCountBefore);
								// The height follows the aspect ratio. For example, a 3000x4000
								// photo gives ratio 0.75 and newHeight round(500 / 0.75) = 667.
								// The byte counts logged around this step are in MiB, since they
								// are divided by 1048576.
								int newWidth = 500;
								float ratio = (float) width / height;
								// calculate new height
								int newHeight = Math.round(newWidth / ratio);
								// create scaled bitmap
								Bitmap muted = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
								double byteCountResize = muted.getByteCount() / 1048576.0;
								Log.d("byteCountResize", "byteCountResize: " + byteCountResize);
								// ZXing works on packed ARGB ints, one per pixel, read row by row
								// with a stride equal to the width.
								int[] intArray = new int[muted.getWidth() * muted.getHeight()];
								muted.getPixels(intArray, 0, muted.getWidth(), 0, 0, muted.getWidth(), muted.getHeight());
								LuminanceSource source = new RGBLuminanceSource(muted.getWidth(), muted.getHeight(),
										intArray);
								BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
								// HybridBinarizer turns luminance into black and white before
								// decoding; decode throws NotFoundException when it finds no code.
								Result result = new MultiFormatReader()
										.decode(binaryBitmap);
								processingQR(result.getText());
							} catch (NotFoundException e) {
								// The fallback receives the original bitmap, not the scaled one.
								// The overlay stays up until the ML Kit listeners hide it.
								scanFromMLScanner(bitmap);
								e.printStackTrace();
								Log.d("NotFoundException", "NotFoundException: " + e.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("Exception", "General error: " + e.getMessage());
								CustomDialog.getInstance().hideOverlay();
							}

						}
						private void scanFromMLScanner(Bitmap bitmap) {
							// Rotation 0 means the image is scanned as stored, without turning it,
							// and the options limit detection to QR codes.
							InputImage image = InputImage.fromBitmap(bitmap, 0);
							BarcodeScannerOptions options =
									new BarcodeScannerOptions.Builder()
											.setBarcodeFormats(Barcode.FORMAT_QR_CODE)
											.build();
							BarcodeScanner scanner = BarcodeScanning.getClient(options);
							// A new client is created for each image, and the completion listener
							// closes it after either success or failure.
							scanner.process(image)
									.addOnSuccessListener(barcodes -> {
										CustomDialog.getInstance().hideOverlay();
										// Only the first QR code in the image that has a raw value
										// is parsed and loaded.
										for (Barcode barcode : barcodes) {
											String rawValue = barcode.getRawValue();
											if (rawValue != null) {
												processingQR(rawValue);
												break;
											}
										}
										// If codes were found but none had a raw value, neither
										// the parser nor the alert runs.
										if (barcodes.isEmpty()) {
											customDialog.restfulLoadAlert(context, "Invalid QR", "Please scan a valid DuitNow QR");
										}
									})
									.addOnFailureListener(e -> {
										e.printStackTrace();
										CustomDialog.getInstance().hideOverlay();
										Log.d("OnFailureListener", "Error scanning QR Code: " + e.getMessage());
									})
									.addOnCompleteListener(task -> scanner.close());
						}
					});


	/**
	 * The button label doubles as the torch state that switchFlashlight reads, so these two
	 * listeners must keep it in step.
	 */
	@Override
	public void onTorchOn() {
		switchFlashlightButton.setText(R.string.turn_off_flashlight);
		switchFlashlightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_off, 0, 0, 0);
	}

	@Override
	public void onTorchOff() {
		switchFlashlightButton.setText(R.string.turn_on_flashlight);
		switchFlashlightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_on, 0, 0, 0);
	}

	@Override
	public void onResume() {
		// Camera start and stop follow the fragment's resume and pause through CaptureManager.
		capture.onResume();
		super.onResume();
		Security.enableScreenshots(getActivity());
	}

	@Override
	public void onPause() {
		capture.onPause();
		super.onPause();
		Security.enableScreenshots(getActivity());
	}

	@Override
	public void onDestroy() {
		capture.onDestroy();
		if (barcodeScannerView == view.findViewById(R.id.zxing_barcode_scanner)) {
			barcodeScannerView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Lets CaptureManager keep its state across recreation; the saved bundle is passed back to
		// initializeFromIntent in onCreateView.
		capture.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Check if device's camera has a Flashlight.
	 * @return true if there is Flashlight, otherwise false.
	 */
	private boolean hasFlash() {
		return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * Decides by comparing the button text with the turn-on string: when they match, the torch is
	 * switched on, otherwise off. onTorchOn and onTorchOff then change the label.
	 */
	public void switchFlashlight(View view) {
		if (getString(R.string.turn_on_flashlight).equals(switchFlashlightButton.getText())) {
			barcodeScannerView.setTorchOn();
		} else {
			barcodeScannerView.setTorchOff();
		}
	}

	/**
	 * Each pass reads the ID at the head of QRString, lets the matching case extract and store
	 * that record, and appends the ID to mainIDList.
	 */
	public void processMainData() {

		// The bound is checked again against the shrinking string, so the loop ends once i reaches
		// the number of characters left. For example, five empty records "0000" (20 characters)
		// leave 16, 12, 8 and 4 after passes 0 to 3. At i = 4 the test 4 < 4 fails, and the last
		// record waits for processingQR's next call.
		for (int i = 0;i<QRString.length() ; i++) {
			// startCharacter and endCharacter stay 0 and 2, so this always reads the two-character
			// ID at the head of the remaining string. An ID with no case is consumed without being
			// stored.
			checkingID = new StringBuilder(QRString).substring(startCharacter, endCharacter);
			System.out.println("CHECKING ID = " + checkingID);

			switch (checkingID) {
				case "00":
					// Payload Format Indicator
					mainObjectName = "Payload Format Indicator";
					mainDataObjectAction(0); //extract ID, length & value
					break;
				case "01":
					// Point of Initiation Method
					mainObjectName = "Point of Initiation";
					mainDataObjectAction(1);
					break;
				case "26":
					// Merchant Account Information - Template
					mainObjectName = "Merchant Account Information";
					mainDataObjectAction(26);
					break;
				case "27":
					// Merchant Account Information - Template
					mainObjectName = "Merchant Account Information";
					mainDataObjectAction(27);
					break;
				case "52":
					// Merchant Category Code
					mainObjectName = "Merchant Category Code";
					mainDataObjectAction(52);
					break;
				case "53":
					// Transaction Currency Code
					mainObjectName = "Transaction Currency Code";
					mainDataObjectAction(53);
					break;
				case "54":
					// Transaction Amount
					mainObjectName = "Transaction Amount";
					mainDataObjectAction(54);
					break;
				case "55":
					// Tip or Convenience Indicator
					mainObjectName = "Convenience Indicator";
					mainDataObjectAction(55);
					break;
				case "56":
					// Convenience Fee Fixed
					mainObjectName = "Convenience Fee Fixed";
					mainDataObjectAction(56);
					break;
				case "57":
					// Convenience Fee Percentage
					mainObjectName = "Convenience Fee Percentage";
					mainDataObjectAction(57);
					break;
				case "58":
					// Country Code
					mainObjectName = "Country Code";
					mainDataObjectAction(58);
					break;
				case "59":
					// Merchant Name
					mainObjectName = "Merchant Name";
					mainDataObjectAction(59);
					break;
				case "60":
					// Merchant City
					mainObjectName = "Merchant City";
					mainDataObjectAction(60);
					break;
				case "61":
					// Postal Code
					mainObjectName = "Postal Code";
					mainDataObjectAction(61);
					break;
				case "62":
					// Additional Data Field - Template
					mainObjectName = "Additional Data";
					mainDataObjectAction(62);
					break;
				case "63":
					// Cyclic Redundancy Check
					mainObjectName = "Cyclic Redundancy Check";
					mainDataObjectAction(63);
					break;
				case "64":
					// Merchant Info
					mainObjectName = "Merchant Info";
					mainDataObjectAction(64);
					break;
				case "82":
					// Data Integrity Check
					mainObjectName = "Data Integrity Check";
					mainDataObjectAction(82);
					break;
				default:
					Log.d("Sorry", "This id = " + checkingID + " does not exist.");
					extractionMainData();
					break;
			}
			// Every branch, the default included, has run extractionMainData, so this is the ID
			// that was just consumed.
			mainIDList.add(mainObjectID);

			//extraction of the rest of the main data that has been altered
			Log.d("CHECKING", "ALTERED STRING " + QRString);
		}

	}

	/**
	 * value is the two-digit ID read as a decimal number, so "26" arrives as 26. Every value
	 * processMainData passes has a case here, so the default is reached only from other callers.
	 * Each case extracts first and then stores name, ID, length and value; template IDs then parse
	 * their own value.
	 */
	public void mainDataObjectAction(int value){
		switch (value){

			//ID 00
			case 0:
				// Payload Format Indicator
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setPayloadFormatIndicator(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 01
			case 1:
				// Point of Initiation Method
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setPointofInitiationMethod(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 26
			case 26:
				// Merchant Account Information - Template
				extractionMainData();
				// The template's value is split only after it has been stored, because
				// processMerchantAccountSubData reads it back from DuitNowQRDataInfo.
				DuitNowQRDataInfo.getInstance().setMerchantAccountInformation(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				processMerchantAccountSubData();
				break;

			//ID 27
			case 27:
				// Merchant Account Information - Template
				extractionMainData();
				// ID 27 uses the same slot as 26, so when both appear the later one replaces the
				// stored record, while both add their sub-IDs to merchantAccIDList.
				DuitNowQRDataInfo.getInstance().setMerchantAccountInformation(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				processMerchantAccountSubData();
				break;

			//ID 52
			case 52:
				// Merchant Category Code
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setMerchantCategoryCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 53
			case 53:
				// Transaction Currency Code
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setTransactionCurrencyCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 54
			case 54:
				// Transaction Amount
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setTransactionAmount(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				// Kept separately for the amount check in validInput.
				amount = mainObjectDescription;
				break;

			//ID 55
			case 55:
				// Tip or Convenience Indicator
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setConvenienceIndicator(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 56
			case 56:
				// Convenience Fee Fixed
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setConvenienceFeeFixed(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 57
			case 57:
				// Convenience Fee Percentage
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setConvenienceFeePercentage(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 58
			case 58:
				// Country Code
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setCountryCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 59
			case 59:
				// Merchant Name
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setMerchantName(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 60
			case 60:
				// Merchant City
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setMerchantCity(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 61
			case 61:
				// Postal Code
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setPostalCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 62
			case 62:
				// Additional Data Field - Template
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setAdditionalDataField(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				// Sub-records of this template set their own DuitNowQRDataInfo fields but are not
				// added to any ID list.
				processAdditionalFieldSubData();
				break;

			//ID 63
			case 63:
				// Cyclic Redundancy Check
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setCyclicRedundancyCheck(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			//ID 64
			case 64:
				// Merchant Information - Template
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setMerchantInformation(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				processMerchantInfoSubData();
				break;

			//ID 82
			case 82:
				// Data Integrity Check
				extractionMainData();
				DuitNowQRDataInfo.getInstance().setDataIntegrityCheck(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
				break;

			default:
				Log.d("Sorry", "This id = " + value + " does not exist.");
				break;

		}
	}

	/**
	 * Reads the template's value back from the record just stored and splits it using the same
	 * layout of two-digit ID, two-digit length and value. Each known sub-record is stored through
	 * merchantAccountSubObjectAction.
	 */
	private void processMerchantAccountSubData() {
		processMerchantAccInfo = DuitNowQRDataInfo.getInstance().getMerchantAccountInformation().getDataObjectDescription();
		Log.d("START", "PROCESS MERCHANT ACC INFO: " + processMerchantAccInfo);
		innerQRString = processMerchantAccInfo;
		// An ID with no case is consumed without being stored.
		for (int i = 0;i<innerQRString.length() ; i++){
			checkingID = new StringBuilder(innerQRString).substring(startCharacter,endCharacter);
			System.out.println("MERCHANT ACC INNER ID = " + checkingID);

			switch (checkingID) {
				case "00":
					//Application Identifier (AID)
					subObjectName = "Application Identifier (AID)";
					merchantAccountSubObjectAction(0); //extract ID, length & value
					break;
				case "01":
					//Acquirer ID
					subObjectName = "Acquirer ID";
					merchantAccountSubObjectAction(1);
					break;
				case "02":
					//QR ID
					subObjectName = "QR ID";
					merchantAccountSubObjectAction(2);
					break;
				case "03":
					//Merchant Descriptor
					subObjectName = "Merchant Descriptor";
					merchantAccountSubObjectAction(3);
					break;
				case "04":
					//Mobile Number
					subObjectName = "Mobile Number";
					merchantAccountSubObjectAction(4);
					break;
				default:
					Log.d("Sorry", "This id = " + checkingID + " does not exist.");
					extractionSubData();
					break;
			}
			// subObjectID holds the sub-ID just consumed, including unknown ones taken by the
			// default branch.
			merchantAccIDList.add(subObjectID);
		}

	}

	/**
	 * value is the sub-ID read as a decimal number; IDs 00 to 04 each have a case and a setter.
	 */
	public void merchantAccountSubObjectAction(int value){
		switch (value){

			//ID 00
			case 0:
				//Merchant Account Info ID 00 - AID
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setApplicationIdentifier(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));

				break;

			//ID 01
			case 1:
				//Merchant Account Info ID 01 - Acquirer ID
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setAcquirerID(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));

				break;

			//ID 02
			case 2:
				//Merchant Account Info ID 02 - QR ID
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setQrID(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));

				break;

			//ID 03
			case 3:
				//Merchant Account Info ID 03 - Merchant Descriptor
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setMerchantDescriptor(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));

				break;

			//ID 04
			case 4:
				//Merchant Account Info ID 04 - Mobile Number
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setMerchantMobileNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			default:
				Log.d("Sorry", "This ID = " + value + " does not exist in Merchant Account Info Description");
				break;

		}
	}

	/**
	 * Splits the template with ID 64 in the same way. Sub-IDs 00 to 02 are stored, and any other
	 * sub-ID is consumed without being stored.
	 */
	private void processMerchantInfoSubData() {
		processMerchantInfo = DuitNowQRDataInfo.getInstance().getMerchantInformation().getDataObjectDescription();
		Log.d("START", "PROCESS MERCHANT INFO: " + processMerchantInfo);
		innerQRString = processMerchantInfo;
		Log.d("FULL", "QR STRING HERE: " + innerQRString);
		for (int i = 0;i<innerQRString.length() ; i++){
			checkingID = new StringBuilder(innerQRString).substring(startCharacter,endCharacter);
			System.out.println("THE ID = " + checkingID);

			switch (checkingID) {
				case "00":
					// Language Preference
					subObjectName = "Language Preference";
					merchantInfoSubObjectAction(0); // extract ID, length & value
					break;
				case "01":
					// Merchant Name - Alternate Language
					subObjectName = "Merchant Name - Alternate Language";
					merchantInfoSubObjectAction(1);
					break;
				case "02":
					// Merchant City - Alternate Language
					subObjectName = "Merchant City - ALternate Language";
					merchantInfoSubObjectAction(2);
					break;
				default:
					Log.d("Sorry", "This id = " + checkingID + " does not exist.");
					extractionSubData();
					break;
			}
			merchantInfoIDList.add(subObjectID);
		}
	}

	public void merchantInfoSubObjectAction(int value){
		switch (value){

			//ID 00
			case 0:
				//Merchant Info ID 00 - Language Preference
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setLanguagePreference(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 01
			case 1:
				//Merchant Info ID 01 - Merchant Name - Alternate Language
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setMerchantNameAltLanguage(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 02
			case 2:
				//Merchant Info ID 02 - Merchant City - Alternate Language
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setMerchantCityAltLanguage(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			default:
				Log.d("Sorry", "This ID = " + value + " does not exist in Merchant Info Description");
				break;

		}
	}

	/**
	 * Splits the template with ID 62. Unlike the other two template loops, this one runs until
	 * innerQRString is empty.
	 */
	private void processAdditionalFieldSubData() {
		processAdditionalData = DuitNowQRDataInfo.getInstance().getAdditionalDataField().getDataObjectDescription();
		Log.d("START", "PROCESS ADDITIONAL FIELD: " + processAdditionalData);
		innerQRString = processAdditionalData;
		Log.d("FULL", "QR STRING HERE: " + innerQRString);
		for (int i = 0; innerQRString.length() > 0; i++){
			checkingID = new StringBuilder(innerQRString).substring(startCharacter,endCharacter);
			System.out.println("THE ID = " + checkingID);

			// Sub-ID "00" has no case here, so it goes to the default and is consumed without
			// being stored.
			switch (checkingID) {

				case "01":
					// Bill Number
					subObjectName = "Bill Number";
					additionalFieldSubObjectAction(1); // extract ID, length & value
					break;
				case "02":
					// Mobile Number
					subObjectName = "Mobile Number";
					additionalFieldSubObjectAction(2);
					break;
				case "03":
					// Store Label
					subObjectName = "Store Label";
					additionalFieldSubObjectAction(3);
					break;
				case "04":
					// Loyalty Number
					subObjectName = "Loyalty Number";
					additionalFieldSubObjectAction(4);
					break;
				case "05":
					// Reference Label
					subObjectName = "Reference Label";
					additionalFieldSubObjectAction(5);
					break;
				case "06":
					// Customer Label
					subObjectName = "Customer Label";
					additionalFieldSubObjectAction(6);
					break;
				case "07":
					// Terminal Label
					subObjectName = "Terminal Label";
					additionalFieldSubObjectAction(7);
					break;
				case "08":
					// Purpose
					subObjectName = "Purpose of Transaction";
					additionalFieldSubObjectAction(8);
					break;
				case "09":
					// Additional Consumer Data Request
					subObjectName = "Additional Consumer Data Request";
					additionalFieldSubObjectAction(9);
					break;
				case "90":
					// RRN
					subObjectName = "RRN";
					additionalFieldSubObjectAction(90);
					break;
				case "91":
					// RRN2
					subObjectName = "RRN2";
					additionalFieldSubObjectAction(91);
					break;
				case "92":
					subObjectName = "Geo Coordinates";
					additionalFieldSubObjectAction(92);
					break;
				default:
					Log.d("Sorry", "This id = " + checkingID + " does not exist.");
					extractionSubData();
					break;
			}
		}
	}

	/**
	 * value is the sub-ID read as a decimal number; cases 1 to 9 and 90 to 92 each have their own
	 * setter.
	 */
	public void additionalFieldSubObjectAction(int value){
		switch (value) {

			//ID 01
			case 1:
				//Additional Field ID 01 - Bill Number
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setBillNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 02
			case 2:
				//Additional Field ID 02 - Mobile Number
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setMobileNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 03
			case 3:
				//Additional Field ID 03 - Store Label
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setStoreLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 04
			case 4:
				//Additional Field ID 04 - Loyalty Number
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setLoyaltyNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 05
			case 5:
				//Additional Field ID 05 - Reference Label
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setReferenceLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 06
			case 6:
				//Additional Field ID 06 - Customer Label
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setCustomerLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 07
			case 7:
				//Additional Field ID 07 - Terminal Label
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setTerminalLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			//ID 08
			case 8:
				//Additional Field ID 08 - Purpose of Transaction
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setPurposeOfTransaction(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			case 9:
				//Additional Field ID 09 - Additional Consumer Data Request
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setAdditionalConsumerDataRequest(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			case 90:
				//Additional Field ID 90 - RRN
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setRrn(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			case 91:
				//Additional Field ID 91 - RRN2
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setRrn2(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			case 92:
				//Additional Field ID 92 - Geo Coordinates
				extractionSubData();
				DuitNowQRDataInfo.getInstance().setGeoCoordinates(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
				break;

			default:
				Log.d("Sorry", "This ID = " + value + " does not exist in Additional Field Description");
				break;


		}
	}


	/**
	 * Cuts one record off the front of QRString. For example, "5909ACME SHOP6007..." gives ID
	 * "59", length "09" = 9 and value "ACME SHOP", and leaves "6007...". Too few characters throws
	 * StringIndexOutOfBoundsException, and a non-numeric length throws NumberFormatException;
	 * processingQR catches both.
	 */
	private void extractionMainData(){
		//process ID
		mainObjectID = new StringBuilder(QRString).substring(0,2);
		System.out.println("OBJECT ID = "+ mainObjectID);
		QRString = new StringBuilder(QRString).replace(0,2,"").toString();

		//process Length
		mainObjectLength = new StringBuilder(QRString).substring(0,2);
		System.out.println("OBJECT LENGTH = "+ mainObjectLength);
		// A length such as "-1" still parses, and the substring(0, -1) call below then throws
		// StringIndexOutOfBoundsException.
		length  = Integer.parseInt(mainObjectLength);
		QRString = new StringBuilder(QRString).replace(0,2,"").toString();

		//process Description
		mainObjectDescription = new StringBuilder(QRString).substring(0,length);
		System.out.println("OBJECT DESCRIPTION = " + mainObjectDescription);

		// Here checkingID is the ID that processMainData dispatched on, equal to mainObjectID.
		if (checkingID.equals("59")){
			merchantName = mainObjectDescription;
		}

		QRString = new StringBuilder(QRString).replace(0,length,"").toString();
	}

	/**
	 * Performs the same three steps on innerQRString and fills the subObject fields. Its
	 * exceptions propagate through the main parse to processingQR's catch.
	 */
	private void extractionSubData(){
		//process Inner ID
		subObjectID = new StringBuilder(innerQRString).substring(0,2);
		System.out.println("INNER OBJECT ID = "+ subObjectID);
		innerQRString = new StringBuilder(innerQRString).replace(0,2,"").toString();

		//process Inner Length
		subObjectLength = new StringBuilder(innerQRString).substring(0,2);
		System.out.println("INNER OBJECT LENGTH = "+ subObjectLength);
		length  = Integer.parseInt(subObjectLength);
		innerQRString = new StringBuilder(innerQRString).replace(0,2,"").toString();

		//process Inner Description
		subObjectDescription = new StringBuilder(innerQRString).substring(0,length);
		System.out.println("INNER OBJECT DESCRIPTION = " + subObjectDescription);
		innerQRString = new StringBuilder(innerQRString).replace(0,length,"").toString();

	}

	/**
	 * Returns false when the main ID list is empty. If that list lacks some mandatory main ID, the
	 * result depends only on whether it holds "27". Otherwise both sub lists must be non-empty and
	 * hold their mandatory IDs, and amount must be null or made only of digits and dots.
	 */
	private boolean validInput() {
		if (!mainIDList.isEmpty()) {
			if (!mainIDList.containsAll(mainMandatoryFields)) {
				// For example, ["00","01","27","52","53","58","59","60","63"] lacks "26" but holds
				// "27", so true is returned at once, without checking the sub lists or the amount.
				if(mainIDList.contains("27")){
					return true;
				}
				else {
					return false;
				}
			}
		}
		else {
			return false;
		}

		if(!merchantInfoIDList.isEmpty()) {
			if (!merchantInfoIDList.containsAll(merchantInfoMandatoryFields)) {
				return false;
			}
		}
		else {
			return false;
		}

		if(!merchantAccIDList.isEmpty()) {
			if (!merchantAccIDList.containsAll(merchantAccountMandatoryFields)) {
				return false;
			}
		}
		else {
			return false;
		}
		try {
			// Because of the *, an empty amount also passes; "10.50" passes and "1,000" fails.
			if (amount != null && !amount.matches("[0-9.]*")) {
				return false;
			}
		} catch (Exception e) {
            e.printStackTrace();
		}


		return true;
	}

	/**
	 * The loader is given the raw text stored by processingQR, not the parsed fields, and the
	 * scanner view is resumed right after the load is started.
	 */
	private void checkValidity(){
		DuitNowQRLoaderMF duitNowQRLoaderMF = new DuitNowQRLoaderMF(context, DuitNowQRData.getInstance().getQrString());
		duitNowQRLoaderMF.loadDuitNowQRDetailMF();
		barcodeScannerView.resume();
	}

	/**
	 * Resumes whichever scanner view was created last, unless its fragment has been destroyed.
	 */
	public static void continueScan() {
		if (barcodeScannerView != null) {
			barcodeScannerView.resume();
		}
	}





}
