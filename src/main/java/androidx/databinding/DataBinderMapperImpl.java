package androidx.databinding;

/**
 * The app's mapper, as the data-binding compiler generates it: DataBindingUtil looks up bound
 * layouts through the mappers of the modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.lanmenex.smartlife.device.DataBinderMapperImpl());
        addMapper(new com.lanmenex.smartlife.family.DataBinderMapperImpl());
        addMapper(new com.lanmenex.smartlife.user.DataBinderMapperImpl());
    }
}
