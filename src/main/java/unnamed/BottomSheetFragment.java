package unnamed;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The editor's tool sheets (brush, emoji, sticker) slide up from the bottom as Material's
 * bottom sheet dialog.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
}
