package androidx.databinding;

/**
 * Written here in place of the interface the data-binding compiler generates. The app declares no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
