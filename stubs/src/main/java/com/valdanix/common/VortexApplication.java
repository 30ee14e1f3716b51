/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

/**
 * Marks a start class: a Spring Boot application scanning all of com.valdanix. Beans are named by
 * their full class names, since several packages hold classes of the same simple name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@SpringBootApplication(scanBasePackages = "com.valdanix", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public @interface VortexApplication {
}
