// Stand-in for the WeCamera library's selectable camera value (a size, a range ...).
package com.webank.mbank.wecamera.config.feature;

public interface Candidate {
}
