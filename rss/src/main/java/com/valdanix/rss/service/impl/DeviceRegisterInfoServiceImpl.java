/*
 * Stores device registration records through DeviceRegisterInfoDao and announces each add, update
 * and delete as a Kafka message on the device.register topic, keyed by device id. The single-item
 * save and update validate the DTO first. They return silently when the record already exists or
 * is missing, and the list forms call them one item at a time. Deletion reads the record before
 * removing it so the broadcast can carry its content. Paged queries turn a QueryCondition into a
 * Mongo Query with filters and sorting.
 */
package com.valdanix.rss.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.device.util.bean.Utils;
import com.valdanix.device.util.mongo.QueryUtil;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.dms.dto.DeviceRegisterBroadcastDto;
import com.valdanix.dms.dto.DeviceRegisterInfoDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.rss.dao.DeviceRegisterInfoDao;
import com.valdanix.rss.model.DeviceRegisterInfo;
import com.valdanix.rss.service.IDeviceRegisterInfoService;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DeviceRegisterInfoServiceImpl implements IDeviceRegisterInfoService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceRegisterInfoServiceImpl.class);

    public static final String BROADCAST_TOPIC = "device.register";

    @Autowired
    private DeviceRegisterInfoDao dao;

    @Autowired
    @Qualifier("rssProducer")
    private IProducer producer;

    @Override
    public void save(List<DeviceRegisterInfoDto> list) throws Exception {
        // A null or empty list does nothing. Items are saved in order, and an exception from one
        // item stops the loop, leaving earlier items stored and broadcast.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (DeviceRegisterInfoDto dto : list) {
            save(dto);
        }
    }

    @Override
    public void update(List<DeviceRegisterInfoDto> list) throws Exception {
        // Same rules as the list save: null or empty does nothing, and a failing item stops the
        // remaining ones.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (DeviceRegisterInfoDto dto : list) {
            update(dto);
        }
    }

    @Override
    public void save(DeviceRegisterInfoDto dto) throws Exception {
        checkData(dto);
        long startTime = System.currentTimeMillis();

        // This resolves to the private get(String) below. An existing id is left untouched and
        // nothing is broadcast, so a repeated save changes nothing.
        if (get(dto.getDeviceId()) != null) {
            return;
        }

        DeviceRegisterInfo model = new DeviceRegisterInfo();
        BeanUtils.copyProperties(dto, model);
        model.setCreateTime(System.currentTimeMillis());
        // Create and update times start equal, taken from one clock read.
        model.setUpdateTime(model.getCreateTime());
        dao.save(model);

        broadcastDevice(DeviceRegisterBroadcastDto.Operate.add, dto);

        logger.info("add device register info, cost:{}. {}", (System.currentTimeMillis() - startTime), JSON.toJSONString(dto));
    }

    @Override
    public void update(DeviceRegisterInfoDto dto) throws Exception {
        checkData(dto);
        long startTime = System.currentTimeMillis();

        DeviceRegisterInfo model = get(dto.getDeviceId());
        if (model == null) {
            return;
        }

        // Only these six fields are copied from the DTO; the device id and create time stay as
        // stored.
        model.setUpdateTime(System.currentTimeMillis());
        model.setIntercepted(dto.getIntercepted());
        model.setUser(dto.getUser());
        model.setProjectCode(dto.getProjectCode());
        model.setProjectName(dto.getProjectName());
        model.setKeyboarder(dto.getKeyboarder());
        model.setDescription(dto.getDescription());
        dao.save(model);

        // The broadcast carries the incoming DTO rather than the saved model, so fields not copied
        // above are sent as the caller gave them.
        broadcastDevice(DeviceRegisterBroadcastDto.Operate.update, dto);

        logger.info("update device register info, cost:{}. {}", (System.currentTimeMillis() - startTime), JSON.toJSONString(dto));
    }

    private void checkData(DeviceRegisterInfoDto dto) {
        // Each failed check throws IllegalArgumentException with its message. The required values
        // are a non-blank device id, user, project code, project name and keyboarder, plus a
        // non-null intercepted flag.
        Preconditions.checkArgument(StringUtils.hasText(dto.getDeviceId()), "设备id不能为空");
        Preconditions.checkArgument(dto.getIntercepted() != null, "是否拦截不能为空");
        Preconditions.checkArgument(StringUtils.hasText(dto.getUser()), "所属主体不能为空");
        Preconditions.checkArgument(StringUtils.hasText(dto.getProjectCode()), "项目编码不能为空");
        Preconditions.checkArgument(StringUtils.hasText(dto.getProjectName()), "项目名称不能为空");
        Preconditions.checkArgument(StringUtils.hasText(dto.getKeyboarder()), "录入人员不能为空");
    }

    @Override
    public void delete(List<String> deviceIdList) throws Exception {
        if (CollectionUtils.isEmpty(deviceIdList)) {
            return;
        }
        for (String deviceId : deviceIdList) {
            delete(deviceId);
        }
    }

    @Override
    public void delete(String deviceId) throws Exception {

        long startTime = System.currentTimeMillis();
        // 删除前取出记录，用于广播
        DeviceRegisterInfoDto dto = getByDeviceId(deviceId);
        // The delete runs even when no record was found; only the broadcast and log are skipped
        // for an unknown id.
        dao.deleteById(deviceId);
        if (dto == null) {
            return;
        }
        broadcastDevice(DeviceRegisterBroadcastDto.Operate.delete, dto);

        logger.info("delete device register info, cost:{}. {}", (System.currentTimeMillis() - startTime), deviceId);
    }

    private void broadcastDevice(DeviceRegisterBroadcastDto.Operate operate, DeviceRegisterInfoDto dto) throws Exception {
        DeviceRegisterBroadcastDto broadcastDto = new DeviceRegisterBroadcastDto(dto, operate);
        KafkaMsg kafkaMsg = KafkaMsg.buildMsg(BROADCAST_TOPIC, dto.getDeviceId(), broadcastDto);
        producer.send(kafkaMsg);
    }

    @Override
    public DeviceRegisterInfoDto getByDeviceId(String deviceId) {
        DeviceRegisterInfo model = get(deviceId);
        if (model == null) {
            return null;
        }
        DeviceRegisterInfoDto dto = new DeviceRegisterInfoDto();
        BeanUtils.copyProperties(model, dto);
        return dto;
    }

    @Override
    public QueryResult<DeviceRegisterInfoDto> get(QueryCondition condition) throws Exception {
        // Page index and size are checked before the query is built. PageRequest.of treats the
        // index as zero-based, so index 0 with size 20 returns the first 20 matches.
        Utils.checkPageParam(condition.getPageIndex(), condition.getPageSize());
        Query query = QueryUtil.getQueryByCondition(condition.getFilterPropertyMap());
        QueryUtil.withSort(condition.getSortValueMap(), query);

        Page<DeviceRegisterInfo> page = dao.find(query, PageRequest.of(condition.getPageIndex(), condition.getPageSize()));
        List<DeviceRegisterInfoDto> dtoList = BeanUtil.copy(page.getContent(), DeviceRegisterInfoDto.class);
        // The result pairs one page of copied DTOs with the total match count across all pages.
        return new QueryResult<>(dtoList, page.getTotalElements());
    }

    private DeviceRegisterInfo get(String deviceId) {
        // A missing id maps to null, which the callers above test for.
        return dao.findById(deviceId).orElse(null);
    }
}
