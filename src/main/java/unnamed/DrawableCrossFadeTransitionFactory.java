/*
 * Glide transition factory for drawables: images served from the memory cache appear without
 * animation, and every other source gets one shared cross-fade transition created on first use.
 * The Builder supplies the duration, 300 ms by default, and the cross-fade flag, false unless set.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class DrawableCrossFadeTransitionFactory implements TransitionFactory<Drawable> {
  public final boolean crossFadeEnabled;

  /**
   * Created lazily by getTransition and then reused for every non-cache load.
   */
  public DrawableCrossFadeTransition crossFadeTransition;

  public final int duration;

  public DrawableCrossFadeTransitionFactory(int duration, boolean crossFadeEnabled) {
    this.duration = duration;
    this.crossFadeEnabled = crossFadeEnabled;
  }

  @Override
  public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
    // Memory-cache hits are shown at once, since fading an image that is ready immediately would
    // only delay it.
    return (dataSource == DataSource.MEMORY_CACHE) ? NoTransition.get() : getTransition();
  }

  public final Transition<Drawable> getTransition() {
    if (this.crossFadeTransition == null)
      this.crossFadeTransition = new DrawableCrossFadeTransition(this.duration, this.crossFadeEnabled);
    return this.crossFadeTransition;
  }

  public static class Builder {
    public final int duration;

    /**
     * Left false unless set, so build() passes false by default.
     */
    public boolean isCrossFadeEnabled;

    public Builder() {
      this(300);
    }

    public Builder(int duration) {
      this.duration = duration;
    }

    public DrawableCrossFadeTransitionFactory build() {
      return new DrawableCrossFadeTransitionFactory(this.duration, this.isCrossFadeEnabled);
    }
  }
}
