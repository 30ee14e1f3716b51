/*
 * Keeps per-tenant limit records as fields of one named map, deviceLimitInfoCache, in the central
 * cache service, keyed by tenant id. Writes, single reads and removals each address one field, and
 * getAll reads the whole map at once.
 */
package com.valdanix.rss.cache;

import com.google.common.collect.Lists;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceLimitInfoCache {

    @Autowired
    private ICentralCacheService ccs;

    public void put(TenantIdLimitInfoDto dto) {
        ccs.putMapValue("deviceLimitInfoCache", dto.getTenantId(), dto);
    }

    public TenantIdLimitInfoDto get(String tenantId) {
        return ccs.getMapField("deviceLimitInfoCache", tenantId, TenantIdLimitInfoDto.class);
    }

    public void remove(String tenantId) {
        ccs.removeMapField("deviceLimitInfoCache", tenantId);
    }

    public List<TenantIdLimitInfoDto> getAll() {
        Map<String, TenantIdLimitInfoDto> map = ccs.getAll("deviceLimitInfoCache", TenantIdLimitInfoDto.class);
        if(MapUtils.isEmpty(map)) {
            // A missing or empty map gives null, not an empty list, so callers of getAll must
            // check for null before iterating.
            return null;
        }
        return Lists.newArrayList(map.values());
    }
}
