package androidx.databinding;

/**
 * Written in place of the class the Android build generates: DataBindingUtil creates it and it hands on to the
 * app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dortalor.DataBinderMapperImpl());
    }
}
