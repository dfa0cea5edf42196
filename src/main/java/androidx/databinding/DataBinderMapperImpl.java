package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil creates. It merges the app's mapper, which in turn brings in
 * the base adapters' mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.calvaria.sisa.com.ybm_b2b.DataBinderMapperImpl());
  }
}
