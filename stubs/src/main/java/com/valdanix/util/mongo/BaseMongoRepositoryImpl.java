/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.mongo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SimpleMongoRepository;
import org.springframework.data.support.PageableExecutionUtils;

/**
 * The base class of every BaseMongoRepository.
 */
public class BaseMongoRepositoryImpl<T, ID> extends SimpleMongoRepository<T, ID> implements BaseMongoRepository<T, ID> {

    private final MongoEntityInformation<T, ID> entityInformation;
    private final MongoOperations mongoOperations;

    public BaseMongoRepositoryImpl(MongoEntityInformation<T, ID> entityInformation, MongoOperations mongoOperations) {
        super(entityInformation, mongoOperations);
        this.entityInformation = entityInformation;
        this.mongoOperations = mongoOperations;
    }

    /**
     * The total counts every match, not just the page.
     */
    @Override
    public Page<T> find(Query query, Pageable pageable) {
        Class<T> type = entityInformation.getJavaType();
        String collection = entityInformation.getCollectionName();
        List<T> content = mongoOperations.find(Query.of(query).with(pageable), type, collection);
        return PageableExecutionUtils.getPage(content, pageable,
                () -> mongoOperations.count(Query.of(query).skip(-1).limit(-1), type, collection));
    }
}
