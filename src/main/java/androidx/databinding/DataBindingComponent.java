package androidx.databinding;

/**
 * Written in place of the interface the Android build generates; the app has no instance binding adapters.
 */
public interface DataBindingComponent {
}
