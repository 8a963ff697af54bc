/*
 * Binds the scanner_content layout: a ConstraintLayout root with flash and flip-camera image
 * buttons and a CameraX PreviewView. bind resolves the three views by id and wraps them; nothing
 * here starts a camera or sets click handling, so callers wire those up through the fields.
 */
package it.norsalio.aditechsrl.b4c.remote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norsalio.aditechsrl.b4c.remote.R;

public final class ScannerContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final ImageView btnFlipCamera;

  /**
   * The androidx.camera view that displays camera frames; it shows nothing until a camera preview
   * is connected to it.
   */
  @NonNull
  public final PreviewView previewView;

  private ScannerContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnFlash,
      @NonNull ImageView btnFlipCamera, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.btnFlash = btnFlash;
    this.btnFlipCamera = btnFlipCamera;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scanner_content, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; the root is added after inflation
      // so bind still receives the ConstraintLayout.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Checks run btn_flash, btn_flip_camera, previewView; the first miss stops the rest and
    // becomes the reported id.
    missingId: {
      id = R.id.btn_flash;
      ImageView btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btn_flip_camera;
      ImageView btnFlipCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnFlipCamera == null) {
        break missingId;
      }

      // This id is camelCase, unlike the snake_case ids above, and the field keeps the same name.
      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // Unchecked cast of the root; a root of another class throws ClassCastException.
      return new ScannerContentBinding((ConstraintLayout) rootView, btnFlash, btnFlipCamera,
          previewView);
    }
    // Reached only after a break; getResourceName turns id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
