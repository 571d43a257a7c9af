/*
 * Stand-in for the Elasticsearch server that the service reads: real Elasticsearch 6.8 run embedded
 * in a JVM of its own, on localhost 9200 (HTTP) and 9300 (transport), cluster docker-cluster, with
 * delete-by-query (reindex). Data lives under target/, which git ignores.
 */
package stubs.elasticsearch;

import java.util.Arrays;
import java.util.Collection;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.env.Environment;
import org.elasticsearch.index.reindex.ReindexPlugin;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.transport.Netty4Plugin;

public class EmbeddedElasticsearch extends Node {

    private EmbeddedElasticsearch(Environment environment, Collection<Class<? extends Plugin>> plugins) {
        super(environment, plugins, true);
    }

    @Override
    protected void registerDerivedNodeNameWithLogger(String nodeName) {
    }

    public static void main(String[] args) throws Exception {
        Settings settings = Settings.builder()
                .put("cluster.name", "docker-cluster")
                .put("node.name", "stand-in")
                .put("path.home", "target/elasticsearch")
                .put("network.host", "localhost")
                .put("discovery.type", "single-node")
                .build();
        new EmbeddedElasticsearch(
                InternalSettingsPreparer.prepareEnvironment(settings, null),
                Arrays.asList(Netty4Plugin.class, ReindexPlugin.class)).start();
        Thread.currentThread().join();
    }
}
