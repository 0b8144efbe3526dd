// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.core.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/** The application's settings: packageName is its base package. */
@Component
@ConfigurationProperties(prefix = "spring.velsaro.core")
public class CoreProperties {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
