/*
 * Scans Code 128 barcodes from the camera and hands the decoded text back through the controller.
 * `onResume` checks the camera permission, then `startCamera` gets the `ProcessCameraProvider`
 * asynchronously. `bindImageAnalysis` then binds a preview and an image analyzer for the selected
 * lens to the activity lifecycle. Frames reach `scanBarCodes` on a single-thread executor. Each
 * non-empty value is passed to `controller.sendScan`, sets `gotSerial` and schedules `finish`. If
 * the activity is destroyed without a value, `onDestroy` sends an empty string.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.databinding.ScannerMainBinding;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Scanner activity.
 */
public class B4cActivityScanner extends B4cActivity<B4cActivityControllerScanner, ScannerMainBinding> {
    /**
     * Request code matched in `onRequestPermissionsResult` to tell camera permission results
     * apart.
     */
    private final int CAMERA_PERMISSION_CODE = 8899453;
    
    /**
     * Read only when use cases are bound, so a change takes effect on the next `startCamera`.
     */
    private int cameraLens = CameraSelector.LENS_FACING_BACK;
    /**
     * Mirrors the torch state. The button shows the icon for the opposite action.
     */
    private boolean flashOn = false;
    /**
     * Set once a value is sent. It decides whether `onDestroy` must still send an empty scan.
     */
    private boolean gotSerial = false;
    
    /**
     * Runs the image analyzer off the main thread. It is created in `onCreate` and shut down in
     * `onDestroy`.
     */
    private ExecutorService executor;
    private Drawable flashOnImg;
    private Drawable flashOffImg;
    /**
     * Assigned by `bindToLifecycle`. It stays null until binding succeeds, which the flash button
     * checks.
     */
    private Camera camera;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        viewBinding.toolbarTop.title.setText(R.string.activity_scanner_title);
        viewBinding.toolbarTop.subtitle.setVisibility(View.VISIBLE);
        viewBinding.toolbarTop.subtitle.setText(R.string.activity_scanner_subtitle);
        viewBinding.toolbarTop.subtitle.setGravity(Gravity.CENTER);
        
        flashOffImg = ContextCompat.getDrawable(this, R.drawable.ic_flash_off);
        flashOnImg = ContextCompat.getDrawable(this, R.drawable.ic_flash_on);
        
        // Must exist before `bindImageAnalysis` hands it to `setAnalyzer`.
        executor = Executors.newSingleThreadExecutor();
        
        setupListeners();
    }
    
    private void setupListeners() {
        Timber.d("setupListeners called");
        viewBinding.content.btnFlipCamera.setOnClickListener(v -> {
            // Switches between front and back lens and then rebinds, or asks for the permission
            // when it is missing.
            cameraLens = cameraLens == CameraSelector.LENS_FACING_FRONT ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;
            if (checkPermission(Manifest.permission.CAMERA)) {
                Timber.d("Camera permission granted");
                startCamera();
            } else {
                requestRuntimePermissions(getString(R.string.dialog_camera_permissions_title), getString(R.string.dialog_camera_permissions_description),
                        CAMERA_PERMISSION_CODE, Manifest.permission.CAMERA);
            }
        });
        
        viewBinding.content.btnFlash.setOnClickListener(v -> {
            // The torch toggles only when a camera is bound and reports a flash unit, otherwise
            // the click is ignored.
            if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
                if (!flashOn) {
                    camera.getCameraControl().enableTorch(true);
                    flashOn = true;
                    viewBinding.content.btnFlash.setImageDrawable(flashOffImg);
                } else {
                    camera.getCameraControl().enableTorch(false);
                    flashOn = false;
                    viewBinding.content.btnFlash.setImageDrawable(flashOnImg);
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Rebinding is harmless because `bindImageAnalysis` unbinds all use
        // cases first.
        if (checkPermission(Manifest.permission.CAMERA)) {
            Timber.d("Camera permission granted");
            startCamera();
        } else {
            requestRuntimePermissions(getString(R.string.dialog_camera_permissions_title),
                    getString(R.string.dialog_camera_permissions_description), CAMERA_PERMISSION_CODE, Manifest.permission.CAMERA);
        }
    }
    
    private void startCamera() {
        Timber.d("startCamera called");
        final ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        // Runs on the main executor once the future completes, so `get()` returns without
        // blocking.
        providerFuture.addListener(() -> {
            try {
                bindImageAnalysis(providerFuture.get());
            } catch (ExecutionException | InterruptedException e) {
                Timber.e(e, "Unable to get ProcessCameraProvider");
            }
        }, ContextCompat.getMainExecutor(this));
    }
    
    private void bindImageAnalysis(@NonNull ProcessCameraProvider processCameraProvider) {
        Timber.d("bindImageAnalysis called");
        // Posted to the preview view so its `Display` is attached before metrics and rotation are
        // read.
        viewBinding.content.previewView.post(() -> {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            viewBinding.content.previewView.getDisplay().getRealMetrics(displayMetrics);
            final int rotation = viewBinding.content.previewView.getDisplay().getRotation();
            final int screenAspectRatio = aspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Keep-only-latest drops frames that arrive while the analyzer is busy, so detection
            // works on the newest frame.
            final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                    .setResolutionSelector(new ResolutionSelector.Builder()
                            .setAspectRatioStrategy(new AspectRatioStrategy(screenAspectRatio, AspectRatioStrategy.FALLBACK_RULE_AUTO)).build())
                    .setTargetRotation(rotation)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
            imageAnalysis.setAnalyzer(executor, this::scanBarCodes);
            
            final CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(cameraLens).build();
            final Preview preview = new Preview.Builder()
                    .setTargetRotation(rotation)
                    .setResolutionSelector(new ResolutionSelector.Builder()
                            .setAspectRatioStrategy(new AspectRatioStrategy(screenAspectRatio, AspectRatioStrategy.FALLBACK_RULE_AUTO)).build())
                    .build();
            preview.setSurfaceProvider(viewBinding.content.previewView.getSurfaceProvider());
            try {
                // Unbinding first lets repeated calls (resume, lens flip) replace the earlier
                // preview and analysis.
                processCameraProvider.unbindAll();
                camera = processCameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
            } catch (Exception exception) {
                Timber.e(exception, "Process camera provider bind to life cycle failed.");
            }
        });
    }
    
    private int aspectRatio(int width, int height) {
        // The long side is divided by the short side, so orientation does not matter. For example,
        // 1080x2340 gives 2.167, which is 0.389 from 16/9 and 0.833 from 4/3, so 16:9 wins.
        // 1536x2048 gives 1.333, so 4:3 wins, and ties go to 4:3.
        final double previewRatio = (double) Math.max(width, height) / Math.min(width, height);
        return Math.abs(previewRatio - 4.0 / 3.0) <= Math.abs(previewRatio - 16.0 / 9.0)
                ? AspectRatio.RATIO_4_3
                : AspectRatio.RATIO_16_9;
    }
    
    private void scanBarCodes(ImageProxy imageProxy) {
        Timber.d("scanBarcodes called");
        @SuppressLint("UnsafeOptInUsageError")
        final Image mediaImage = imageProxy.getImage();
        if (mediaImage != null) {
            // Only Code 128 is detected. A new scanner client is built per frame and closed when
            // its task completes.
            final BarcodeScannerOptions options =
                    new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_CODE_128).build();
            final InputImage image =
                    InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
            final BarcodeScanner scanner = BarcodeScanning.getClient(options);
            
            scanner.process(image)
                    .addOnSuccessListener(barcodes -> {
                        Timber.d("onSuccessListener called");
                        // Every non-empty value in the frame is sent, and each one queues a
                        // `finish` 250 ms later.
                        for (Barcode barcode : barcodes) {
                            final String rawValue = barcode.getRawValue();
                            if (!TextUtils.isEmpty(rawValue)) {
                                Timber.d("New scanned value: %s", rawValue);
                                controller.sendScan(rawValue);
                                gotSerial = true;
                                messenger.queueMessage(this::finish, 250L);
                            }
                        }
                        // Frames without barcodes are closed so the analyzer can receive the next
                        // frame.
                        if (barcodes.isEmpty()) {
                            mediaImage.close();
                            imageProxy.close();
                        }
                    })
                    .addOnFailureListener(error -> {
                        Timber.d("onFailureListener called");
                        Timber.e(error, "Error on code scan");
                        // A failed detection also closes the frame so analysis continues.
                        mediaImage.close();
                        imageProxy.close();
                    })
                    .addOnCompleteListener(task -> scanner.close());
        } else {
            Timber.w("The media image is null");
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // A grant starts the camera, and a denial or empty result asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startCamera();
            else
                requestRuntimePermissions(getString(R.string.dialog_camera_permissions_title),
                        getString(R.string.dialog_camera_permissions_description), CAMERA_PERMISSION_CODE, Manifest.permission.CAMERA);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    protected B4cActivityControllerScanner createController() {
        return new B4cActivityControllerScanner(messenger);
    }
    
    @Override
    protected ScannerMainBinding createViewBinding() {
        return ScannerMainBinding.inflate(getLayoutInflater());
    }
    
    @Override
    protected void onDestroy() {
        if (!gotSerial) {
            // Sends an empty string so the controller still receives a scan result when the screen
            // closes without one.
            controller.sendScan("");
        }
        // Stops the analysis thread before the base class tears down.
        executor.shutdown();
        super.onDestroy();
    }
}
