// Stand-in for the Bukkit API and server: the plugin's base class. The stand-in server creates
// the plugin through create(), so that its server, data folder and config are there from the
// plugin's constructor on. The config is config.yml in the data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private static Server creatingServer;
    private static File creatingDataFolder;

    private final Server server = creatingServer;
    private final File configFile = new File(creatingDataFolder, "config.yml");
    private FileConfiguration config;

    public static synchronized JavaPlugin create(String mainClass, Server server, File dataFolder) throws ReflectiveOperationException {
        creatingServer = server;
        creatingDataFolder = dataFolder;
        return (JavaPlugin) Class.forName(mainClass).getDeclaredConstructor().newInstance();
    }

    public Server getServer() {
        return server;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            if (configFile.exists()) {
                config.load(configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        return false;
    }
}
