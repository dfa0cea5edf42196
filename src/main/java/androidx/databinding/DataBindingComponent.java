package androidx.databinding;

/**
 * The binding component interface. The app declares no instance binding adapters, so it holds no
 * getters.
 */
public interface DataBindingComponent {
}
