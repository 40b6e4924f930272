/*
 * Runs a Bukkit plugin that sends players to named jail points and back, driven by the /pj command
 * and enforced by block event handlers. All state lives in the plugin config: a top-level "Jails"
 * name list, one section per jail name holding its position, an InUse flag and a JailedPlayers
 * list, and one section per player name holding the saved return position, reason, jail name and
 * Jailed flag. onCommand reads and writes these keys and calls saveConfig after each change, while
 * the break and place handlers only read flags to cancel events. A jail must be created with
 * setjail before anyone can be jailed in it, and deljail refuses it until its last prisoner is
 * unjailed.
 */
package cyrinex;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both plugin and listener, so the command code and the event handlers work on the same
 * config object.
 */
public class CyriNexBackup extends JavaPlugin implements Listener {
	/**
	 * Jail names, read when the plugin object is built and on reload. setjail and deljail edit this list
	 * and then write it back under "Jails", so the list and the config stay in step.
	 */
	private List<String> Jails = this.getConfig().getStringList("Jails");
	/**
	 * Scratch copy of one jail's JailedPlayers list; jail and unjail each load it from config,
	 * edit it and write it back, so nothing in it carries between calls.
	 */
	private List<String> JailedPlayers;
	
	
	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();
		
		// The plugin registers itself, which is what makes onBlockBreak and onBlockPlace receive
		// events.
		pm.registerEvents(this, this);
	}
	
	/**
	 * Prepended to every message the plugin sends, giving a red-bracketed green PlayerJail tag.
	 */
	public String getPrefix() {
		return (ChatColor.RED + "[" + ChatColor.GREEN + "PlayerJail" + ChatColor.RED + "] ");
	}
	
	/**
	 * Dispatches /pj on args[0], matched case-insensitively, and each subcommand checks its own
	 * permission and argument count. Returning true in every case keeps Bukkit from printing the
	 * command's usage text itself.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("pj")) {
			// With no subcommand the sender only gets the help list, and no permission is checked.
			if (args.length == 0) {
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "Commands:");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj jail <player> <jail> <reason>");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "Use the symbol (_) in the reason to make a space.");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj unjail <player>");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj setjail <jail>");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj deljail <jail>");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj list");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj mystate [player]");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj loc [player]");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj reload");
				sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj about");
			}
			else {
				if (args[0].equalsIgnoreCase("jail")) {
					if (sender.hasPermission("playerjail.jail")) {
						// Needs player, jail and reason; words after args[3] are dropped, so a
						// multi-word reason uses underscores, e.g. griefing_spawn is stored and
						// shown as griefing spawn.
						if (args.length < 4) {
							sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj jail <player> <jail> <reason>");
							sender.sendMessage(getPrefix() + (ChatColor.RED) + "Use the symbol (_) in the reason to make a space.");
						}
						else {
							// getPlayer(String) resolves an online player and Bukkit also accepts
							// a name prefix, so every key below uses the full getName() rather
							// than args[1].
							@SuppressWarnings("deprecation")
							Player JailedPlayer = this.getServer().getPlayer(args[1]);
							
							// Entered when the name matches no online player or one whose Jailed
							// flag is not true; getBoolean reads a missing key as false, so a
							// never-jailed player passes. An offline name still meets the
							// jail-exists check before the not-online message.
							if (JailedPlayer == null || !getConfig().getBoolean(JailedPlayer.getName() + ".Jailed") == true) {
								if (Jails.contains(args[2])) {
									if (JailedPlayer != null) {
										// The current position is stored before the teleport so
										// unjail can send the player back to it.
										getConfig().set(JailedPlayer.getName() + ".PreviousWorld", JailedPlayer.getLocation().getWorld().getName());
										getConfig().set(JailedPlayer.getName() + ".PreviousX", JailedPlayer.getLocation().getX());
										getConfig().set(JailedPlayer.getName() + ".PreviousY", JailedPlayer.getLocation().getY());
										getConfig().set(JailedPlayer.getName() + ".PreviousZ", JailedPlayer.getLocation().getZ());
										getConfig().set(JailedPlayer.getName() + ".PreviousYaw", JailedPlayer.getLocation().getYaw());
										getConfig().set(JailedPlayer.getName() + ".PreviousPitch", JailedPlayer.getLocation().getPitch());
										
										getConfig().set(JailedPlayer.getName() + ".JailedFor", args[3].replace("_", " "));
										getConfig().set(JailedPlayer.getName() + ".InWhichJailJailed", args[2]);
										getConfig().set(args[2] + ".InUse", true);	 // Sets the jail in use. (until there aren't jailed players)
										
										// Rebuilt from the keys setjail wrote, with the world
										// looked up by its stored name.
										Location loc = new Location(this.getServer().getWorld(getConfig().getString(args[2] + ".World")),getConfig().getDouble(args[2] + ".X"),getConfig().getDouble(args[2] + ".Y"),getConfig().getDouble(args[2] + ".Z"));
										
										loc.setYaw((float) getConfig().getDouble(args[2] + ".Yaw"));
										loc.setPitch((float) getConfig().getDouble(args[2] + ".Pitch"));
										
										JailedPlayer.teleport(loc);
										sender.sendMessage(getPrefix() + ChatColor.GREEN + "You jailed " + JailedPlayer.getName() + " for " + args[3].replace("_", " ") + ".");
										JailedPlayer.sendMessage(getPrefix() + ChatColor.RED + "You have been jailed for " + args[3].replace("_", " ") + ".");
										
										// Jailed is set after the teleport and messages; the block
										// handlers and mystate all read this flag.
										getConfig().set(JailedPlayer.getName() + ".Jailed", true);
										
										// The jail's list is read fresh, gains the name and is
										// written back, then one saveConfig call persists every
										// key set above.
										JailedPlayers = getConfig().getStringList(args[2] + ".JailedPlayers");
										
										JailedPlayers.add(JailedPlayer.getName());
										
										getConfig().set(args[2] + ".JailedPlayers", JailedPlayers);
										
										saveConfig();
									}
									else {
										// An offline player has no location to save and cannot be
										// teleported, so nothing is written.
										sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
									}
								}
								else {
									sender.sendMessage(getPrefix() + ChatColor.RED + "The jail \"" + args[2] + "\" does not exist.");
								}
							}
							else if (getConfig().getBoolean(JailedPlayer.getName() + ".Jailed") == true) {
								sender.sendMessage(getPrefix() + ChatColor.RED + JailedPlayer.getName() + " is already jailed.");
							}
						}
					}
					else {
						sender.sendMessage(getPrefix() + (ChatColor.RED) + "You do not have permission to jail players.");
					}
				}
				else if (args[0].equalsIgnoreCase("unjail")) {
					if (sender.hasPermission("playerjail.unjail")) {
						if (args.length == 1) {
							sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj unjail <player>");
						}
						else {
							@SuppressWarnings("deprecation")
							Player UnjailedPlayer = this.getServer().getPlayer(args[1]);
							// Passes for an offline name or a jailed player; an online player who
							// is not jailed falls to the else-if below.
							if (UnjailedPlayer == null || getConfig().getBoolean(UnjailedPlayer.getName() + ".Jailed") == true) {
								if (UnjailedPlayer != null) {
									if (UnjailedPlayer.getName() != sender.getName()) {
										// Returns the player to the position captured when they
										// were jailed; the Previous*, JailedFor and
										// InWhichJailJailed keys stay in the config after release.
										Location loc = new Location(this.getServer().getWorld(getConfig().getString(UnjailedPlayer.getName() + ".PreviousWorld")),getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousX"),getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousY"),getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousZ"));
										loc.setYaw((float) getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousYaw"));
										loc.setPitch((float) getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousPitch"));
										
										UnjailedPlayer.teleport(loc);
										sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unjailed " + UnjailedPlayer.getName() + ".");
										UnjailedPlayer.sendMessage(getPrefix() + ChatColor.GREEN + "You have been unjailed.");
										
										getConfig().set(UnjailedPlayer.getName() + ".Jailed", false);
										
										// The jail is found through InWhichJailJailed, the name is
										// removed from its list, and InUse is cleared once the
										// list is empty, which is what lets deljail remove the
										// jail.
										JailedPlayers = getConfig().getStringList(getConfig().getString(UnjailedPlayer.getName() + ".InWhichJailJailed") + ".JailedPlayers");
										
										JailedPlayers.remove(UnjailedPlayer.getName());
										
										getConfig().set(getConfig().getString(UnjailedPlayer.getName() + ".InWhichJailJailed") + ".JailedPlayers", JailedPlayers);
										
										if (JailedPlayers.isEmpty()) {
											getConfig().set(getConfig().getString(UnjailedPlayer.getName() + ".InWhichJailJailed") + ".InUse", false); // If no more players are jailed it sets the in use state on false.
										}
										
										saveConfig();
									}
									else if (UnjailedPlayer.getName() == sender.getName()) {
										sender.sendMessage(getPrefix() + ChatColor.RED + "You cannot unjail yourself.");
									}
								}
								else {
									sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
								}
							}
							else if (getConfig().getBoolean(UnjailedPlayer.getName() + ".Jailed") == false) {
								sender.sendMessage(getPrefix() + ChatColor.RED + UnjailedPlayer.getName() + " is not in jail.");
							}
						}
					}
					else {
						sender.sendMessage(getPrefix() + (ChatColor.RED) + "You do not have permission to unjail players.");
					}
				}
				else if (args[0].equalsIgnoreCase("setjail")) {
					if (sender.hasPermission("playerjail.setjail")) {
						if (args.length == 1) {
							sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj setjail <jail>");
						}
						else if (!(sender instanceof Player)) {
							sender.sendMessage(getPrefix() + ChatColor.RED + "Only players can create jails.");
						}
						else {
							// Names are matched case-sensitively, so Main and main count as two
							// separate jails.
							if (!Jails.contains(args[1])) {
								Jails.add(args[1]);
								getConfig().set("Jails", Jails);
								
								// The jail position is the sender's current world name,
								// coordinates, yaw and pitch, which the jail subcommand reads back
								// when teleporting.
								getConfig().set(args[1] + ".World", this.getServer().getPlayer(sender.getName()).getLocation().getWorld().getName());
								getConfig().set(args[1] + ".X", this.getServer().getPlayer(sender.getName()).getLocation().getX());
								getConfig().set(args[1] + ".Y", this.getServer().getPlayer(sender.getName()).getLocation().getY());
								getConfig().set(args[1] + ".Z", this.getServer().getPlayer(sender.getName()).getLocation().getZ());
								getConfig().set(args[1] + ".Yaw", this.getServer().getPlayer(sender.getName()).getLocation().getYaw());
								getConfig().set(args[1] + ".Pitch", this.getServer().getPlayer(sender.getName()).getLocation().getPitch());
								
								saveConfig();
								
								sender.sendMessage(getPrefix() + ChatColor.GREEN + "The jail \"" + args[1] + "\" has been created." );
							}
							else if (Jails.contains(args[1])) {
								sender.sendMessage(getPrefix() + ChatColor.RED + "The jail \"" + args[1] + "\" already exists." );
							}
						}
					}
					else {
						sender.sendMessage(getPrefix() + (ChatColor.RED) + "You do not have permission to create jails.");
					}
				}
				else if (args[0].equalsIgnoreCase("deljail")) {
					if (sender.hasPermission("playerjail.deljail")) {
						if (args.length == 1) {
							sender.sendMessage(getPrefix() + (ChatColor.RED) + "/pj deljail <jail>");
						}
						else {
							if (Jails.contains(args[1])) {
								// A jail nobody has been jailed in has no InUse key, which reads
								// as false, so it can be deleted at once.
								if (getConfig().getBoolean(args[1] + ".InUse") == false) {
									Jails.remove(args[1]);
									getConfig().set("Jails", Jails);
									
									getConfig().set(args[1] + ".World", null);
									getConfig().set(args[1] + ".X", null);
									getConfig().set(args[1] + ".Y", null);
									getConfig().set(args[1] + ".Z", null);
									getConfig().set(args[1] + ".Yaw", null);
									getConfig().set(args[1] + ".Pitch", null);
									// Clearing the whole section also drops keys not listed above,
									// such as InUse and JailedPlayers.
									getConfig().set(args[1], null);
									
									saveConfig();
									
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "The jail \"" + args[1] + "\" has been deleted." );
								}
								else {
									sender.sendMessage(getPrefix() + ChatColor.RED + "You cannot delete the jail \"" + args[1] + "\" because in that jail there are some jailed players.");
								}
							}
							else {
								sender.sendMessage(getPrefix() + ChatColor.RED + "The jail \"" + args[1] + "\" does not exist.");
							}
						}
					}
					else {
						sender.sendMessage(getPrefix() + (ChatColor.RED) + "You do not have permission to delete jails.");
					}
				}
				else if (args[0].equalsIgnoreCase("list")) {
					// Prints the count and the list's toString, e.g. Jails (2): [north, south].
					sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jails (" + Jails.size() + "): " + Jails);
					
				}
				else if (args[0].equalsIgnoreCase("mystate")) {
					// Without a name the sender's own entry is shown and no permission is needed;
					// a console sender is looked up under its own name.
					if (args.length == 1) {
						if (getConfig().getBoolean(sender.getName() + ".Jailed") == true) {
							sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: Yes");
							sender.sendMessage(getPrefix() + ChatColor.GOLD + "For reason: " + getConfig().getString(sender.getName() + ".JailedFor"));
							sender.sendMessage(getPrefix() + ChatColor.GOLD + "In which jail: " + getConfig().getString(sender.getName() + ".InWhichJailJailed"));
						}
						else if (getConfig().getBoolean(sender.getName() + ".Jailed") == false) {
							sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: No");
						}
					}
					else if (args.length == 2) {
						// Checking another player needs playerjail.mystate.notmyself; with three
						// or more arguments nothing is sent.
						@SuppressWarnings("deprecation")
						Player p = this.getServer().getPlayer(args[1]);
						if (sender.hasPermission("playerjail.mystate.notmyself")) {
							if (p != null) {
								if (getConfig().getBoolean(p.getName() + ".Jailed") == true) {
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: Yes");
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "For reason: " + getConfig().getString(p.getName() + ".JailedFor"));
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "In which jail: " + getConfig().getString(p.getName() + ".InWhichJailJailed"));
								}
								else if (getConfig().getBoolean(p.getName() + ".Jailed") == false) {
									sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: No");
								}
							}
							else {
								sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
							}
						}
						else {
							if (p != null) {
								sender.sendMessage(getPrefix() + ChatColor.RED + "Sorry, you do not have permission to check the state of " + p.getName() + ".");
							}
							else {
								sender.sendMessage(getPrefix() + ChatColor.RED + "Sorry, you do not have permission to check the state of " + args[1] + ".");
							}
						}
					}
				}
				else if (args[0].equalsIgnoreCase("loc")) {
					// A console has no position of its own, so it must name a player.
					if (args.length == 1 && !(sender instanceof Player)) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pj loc <player>");
					}
					else if (args.length == 1) {
						Player myself = (Player) sender;
						sender.sendMessage(getPrefix() + ChatColor.GOLD + "World: " + myself.getLocation().getWorld().getName());
						sender.sendMessage(getPrefix() + ChatColor.GOLD + "X: " + myself.getLocation().getX());
						sender.sendMessage(getPrefix() + ChatColor.GOLD + "Y: " + myself.getLocation().getY());
						sender.sendMessage(getPrefix() + ChatColor.GOLD + "Z: " + myself.getLocation().getZ());
						sender.sendMessage(getPrefix() + ChatColor.GOLD + "Yaw: " + myself.getLocation().getYaw());
						sender.sendMessage(getPrefix() + ChatColor.GOLD + "Pitch: " + myself.getLocation().getPitch());
					}
					else if (args.length == 2) {
						@SuppressWarnings("deprecation")
						Player notmyself = this.getServer().getPlayer(args[1]);
						// Checking another player's position needs playerjail.loc.notmyself; with
						// three or more arguments nothing is sent.
						if (sender.hasPermission("playerjail.loc.notmyself")) {
							if (notmyself != null) {
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "World: " + notmyself.getLocation().getWorld().getName());
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "X: " + notmyself.getLocation().getX());
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Y: " + notmyself.getLocation().getY());
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Z: " + notmyself.getLocation().getZ());
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Yaw: " + notmyself.getLocation().getYaw());
								sender.sendMessage(getPrefix() + ChatColor.GOLD + "Pitch: " + notmyself.getLocation().getPitch());
							}
							else {
								sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
							}
						}
						else {
							if (notmyself != null) {
								sender.sendMessage(getPrefix() + ChatColor.RED + "Sorry, you do not have permission to check the location of " + notmyself.getName() + ".");
							}
							else {
								sender.sendMessage(getPrefix() + ChatColor.RED + "Sorry, you do not have permission to check the location of " + args[1] + ".");
							}
						}
					}
				}
				else if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission("playerjail.reload")) {
						// The file is read back from disk, the jail list is taken from it, and it
						// is written out again.
						this.reloadConfig();
						// Jails is reassigned so that later list, setjail and deljail calls follow
						// the freshly read file rather than the list taken before reloading.
						Jails = this.getConfig().getStringList("Jails");
						this.saveConfig();
						
						sender.sendMessage(getPrefix() + ChatColor.GREEN + "PlayerJail has been reloaded.");
					}
					else {
						sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to reload PlayerJail.");
					}
				}
				else if (args[0].equalsIgnoreCase("about")) {
					sender.sendMessage(getPrefix() + (ChatColor.GOLD) + "Name: PlayerJail");
					sender.sendMessage(getPrefix() + (ChatColor.GOLD) + "Version: 1.0");
					sender.sendMessage(getPrefix() + (ChatColor.GOLD) + "Author: SampleCrafter");
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Cancels a break by a player whose Jailed or, failing that, Exiled flag is true in the
	 * config; when both are set only the jailed message is sent.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent breakEvent) {
		if (getConfig().getBoolean(breakEvent.getPlayer().getName() + ".Jailed") == true) {
			breakEvent.setCancelled(true);
			breakEvent.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot break blocks when you are jailed.");
		}
		else if (getConfig().getBoolean(breakEvent.getPlayer().getName() + ".Exiled") == true) {
			breakEvent.setCancelled(true);
			breakEvent.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot break blocks when you are exiled.");
		}
	}
	
	/**
	 * Same rule as onBlockBreak, applied to placing blocks.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent place) {
		if (getConfig().getBoolean(place.getPlayer().getName() + ".Jailed") == true) {
			place.setCancelled(true);
			place.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot place blocks when you are jailed.");
		}
		else if (getConfig().getBoolean(place.getPlayer().getName() + ".Exiled") == true) {
			place.setCancelled(true);
			place.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot place blocks when you are exiled.");
		}
	}
}
