/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.util.bean;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

public final class BeanUtil {

    private BeanUtil() {
    }

    /**
     * Copies the properties of each source into a new instance of the target class.
     */
    public static <T> List<T> copy(List<?> sources, Class<T> targetClass) {
        return sources.stream().map(source -> {
            T target = BeanUtils.instantiateClass(targetClass);
            BeanUtils.copyProperties(source, target);
            return target;
        }).collect(Collectors.toList());
    }
}
