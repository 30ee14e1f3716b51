/*
 * Stores tenant limit records in one central cache map under a fixed key, with each record's
 * tenant id as its field, so put, get, remove and getAll all act on the same shared map.
 */
package com.valdanix.rss.cache;

import com.google.common.collect.Lists;
import com.valdanix.rss.dto.TenantIdLimitInfoDto;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceLimitInfoCache {

	@Autowired
	private ICentralCacheService ccs;

	private static final String KEY = "deviceLimitInfoCache";

	public void put(TenantIdLimitInfoDto dto) {
		ccs.putMapValue(KEY, dto.getTenantId(), dto);
	}

	public TenantIdLimitInfoDto get(String tenantId) {
		return ccs.getMapField(KEY, tenantId, TenantIdLimitInfoDto.class);
	}

	public void remove(String tenantId) {
		ccs.removeMapField(KEY, tenantId);
	}

	/**
	 * Returns null, not an empty list, when the map is missing or empty, so callers must check for
	 * null.
	 */
	public List<TenantIdLimitInfoDto> getAll() {

		Map<String, TenantIdLimitInfoDto> map = ccs.getAll(KEY, TenantIdLimitInfoDto.class);
		if (MapUtils.isEmpty(map)) {
			return null;
		}
		return Lists.newArrayList(map.values());
	}

}
