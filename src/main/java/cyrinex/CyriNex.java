/*
 * Jails players on a Bukkit server through the /pj command and four event handlers, keeping jail
 * and player state in the plugin config under keys prefixed by the jail or player name. Creating a
 * jail takes two steps: setjail saves the teleport point from the sender's position and turns on a
 * shared selection mode, then two right-clicks with the selection item record the corners and add
 * the name to the jail list. Jailing saves the player's previous position, the reason and the
 * jail, teleports the player, and appends the name to that jail's player list; unjailing undoes
 * this. While a player's Jailed flag is set, block breaking and placing are cancelled, and any
 * move out of the jail's box sends the player back to the jail's point. The selection state is
 * held in instance fields, so only one jail creation can be pending at a time.
 */
package cyrinex;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CyriNex extends JavaPlugin implements Listener{
	
	/**
	 * Jails is read from the config when the plugin instance is created and again by /pj reload,
	 * and is otherwise updated only by these commands. JailedPlayers is scratch space for the
	 * per-jail list being edited.
	 */
	private List<String> Jails = getConfig().getStringList("Jails"),JailedPlayers;
	
	/**
	 * Set by setjail and cleared after the second corner click. While it is true, setjail refuses
	 * a new jail and right-clicks with the selection item count as corner picks. It is never
	 * saved, so a new plugin instance starts with it false.
	 */
	private boolean JailAreaSelection;
	
	/**
	 * Selection item that setjail adds to the creator's inventory. onPlayerInteract counts a click
	 * only when the held stack is equal to it.
	 */
	private ItemStack IronBars = new ItemStack(Material.getMaterial(101));
	
	/**
	 * Corner clicks for the pending creation: 1 stores FirstPoint, 2 stores SecondPoint and ends
	 * the creation, after which it goes back to 0.
	 */
	private int Point=0;
	
	/**
	 * Name of the pending jail, used as the key prefix for the corner writes and set to an empty
	 * string when the creation ends.
	 */
	private String JailName;

	@Override
	public void onEnable() {
		
		// Registering this instance is what lets the four @EventHandler methods below receive
		// events.
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(this, this);
		
	}
	
	/**
	 * Checks the bounding box of the two stored corners, inclusive, on each axis, whatever order
	 * the corners were chosen in. For example, with
	 * first (10, 60, 0) and second (0, 70, 10), the point (5, 65, 5) is inside.
	 */
	private boolean heIsInJailArea(Location loc, double X1, double Y1, double Z1, double X2, double Y2, double Z2){
		if(loc.getX()>=Math.min(X1,X2) && loc.getX()<=Math.max(X1,X2) && loc.getY()>=Math.min(Y1,Y2) && loc.getY()<=Math.max(Y1,Y2) && loc.getZ()>=Math.min(Z1,Z2) && loc.getZ()<=Math.max(Z1,Z2)){
			return true;
		}
		return false;
	}
	
	private String getPrefix(){
		// Built again on each call; it starts every message the plugin sends.
		return ChatColor.RED+"["+ChatColor.GREEN+"PlayerJail"+ChatColor.RED+"] ";
	}
	
	/**
	 * Handles only the pj command and picks a branch from the first argument, ignoring case. An
	 * unknown subcommand gets no reply. The method always returns true, so Bukkit never prints the
	 * command's usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		if(cmd.getName().equalsIgnoreCase("pj")){
			if(args.length==0){
				sender.sendMessage(getPrefix()+ChatColor.RED+"Commands:");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj jail <player> <jail> <reason>");
				sender.sendMessage(getPrefix()+ChatColor.RED+"Use the symbol (_) in the reason to make a space.");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj unjail <player>");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj setjail <jail>");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj deljail <jail>");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj list");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj mystate [player]");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj loc [player]");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj reload");
				sender.sendMessage(getPrefix()+ChatColor.RED+"/pj about");
			}
			else if(args[0].equalsIgnoreCase("jail")){
				if(sender.hasPermission("playerjail.jail")){
					// Only args[3] is used as the reason, and any later words are dropped. This is
					// why underscores stand for spaces: "griefing_at_spawn" is shown and stored as
					// "griefing at spawn".
					if(args.length<4){
						sender.sendMessage(getPrefix()+ChatColor.RED+"/pj jail <player> <jail> <reason>");
						sender.sendMessage(getPrefix()+ChatColor.RED+"Use the symbol (_) in the reason to make a space.");
					}
					else{
						Player JailedPlayer = getServer().getPlayer(args[1]);
						// Goes in when the target is offline or is online and not flagged. The
						// offline case still checks the jail name first and then reports "not
						// online". The else-if below is reached only for an online player who is
						// already jailed.
						if(JailedPlayer==null || !getConfig().getBoolean(JailedPlayer.getName()+".Jailed")){
							if(Jails.contains(args[2])){
								if(JailedPlayer!=null){
									// The position is saved before the teleport so that unjail can
									// return the player to it.
									getConfig().set(JailedPlayer.getName()+".PreviousWorld", JailedPlayer.getLocation().getWorld().getName());
									getConfig().set(JailedPlayer.getName()+".PreviousX", JailedPlayer.getLocation().getX());
									getConfig().set(JailedPlayer.getName()+".PreviousY", JailedPlayer.getLocation().getY());
									getConfig().set(JailedPlayer.getName()+".PreviousZ", JailedPlayer.getLocation().getZ());
									getConfig().set(JailedPlayer.getName()+".PreviousYaw", JailedPlayer.getLocation().getYaw());
									getConfig().set(JailedPlayer.getName()+".PreviousPitch", JailedPlayer.getLocation().getPitch());
									getConfig().set(JailedPlayer.getName()+".JailedFor", args[3].replace("_", " "));
									getConfig().set(JailedPlayer.getName()+".InWhichJailJailed", args[2]);
									// InUse blocks deljail while anyone is held in this jail.
									getConfig().set(args[2]+".InUse", true);
									// The jail's point is rebuilt from the keys that setjail
									// wrote.
									Location loc = new Location(getServer().getWorld(getConfig().getString(args[2]+".World")),getConfig().getDouble(args[2]+".X"),getConfig().getDouble(args[2]+".Y"),getConfig().getDouble(args[2]+".Z"));
									loc.setYaw((float)getConfig().getDouble(args[2]+".Yaw"));
									loc.setPitch((float)getConfig().getDouble(args[2]+".Pitch"));
									JailedPlayer.teleport(loc);
									sender.sendMessage(getPrefix()+ChatColor.GREEN+"You jailed "+JailedPlayer.getName()+" for "+args[3].replace("_", " ")+".");
									JailedPlayer.sendMessage(getPrefix()+ChatColor.RED+"You have been jailed for "+args[3].replace("_", " ")+".");
									// This flag is what the break, place and move handlers check.
									getConfig().set(JailedPlayer.getName()+".Jailed", true);
									// The list is read fresh from the config, appended and written
									// back, so JailedPlayers holds it only during this step.
									JailedPlayers = getConfig().getStringList(args[2]+".JailedPlayers");
									JailedPlayers.add(JailedPlayer.getName());
									getConfig().set(args[2]+".JailedPlayers", JailedPlayers);
									saveConfig();
								}
								else{
									sender.sendMessage(getPrefix()+ChatColor.RED+args[1]+" is not online.");
								}
							}
							else{
								sender.sendMessage(getPrefix()+ChatColor.RED+"The jail \""+args[2]+"\" does not exist.");
							}
						}
						else if(getConfig().getBoolean(JailedPlayer.getName()+".Jailed")){
							sender.sendMessage(getPrefix()+ChatColor.RED+JailedPlayer.getName()+" is already jailed.");
						}
					}
				}
				else{
					sender.sendMessage(getPrefix()+ChatColor.RED+"You do not have permission to jail players.");
				}
			}
			else if(args[0].equalsIgnoreCase("unjail")){
				if(sender.hasPermission("playerjail.unjail")){
					if(args.length==1){
						sender.sendMessage(getPrefix()+ChatColor.RED+"/pj unjail <player>");
					}
					else{
						Player UnjailedPlayer = getServer().getPlayer(args[1]);
						// Mirrors the jail branch. An offline target or an online jailed target
						// goes in, and the else-if below handles an online player who is not
						// jailed.
						if(UnjailedPlayer==null || getConfig().getBoolean(UnjailedPlayer.getName()+".Jailed")){
							if(UnjailedPlayer!=null){
								if(UnjailedPlayer.getName() !=sender.getName()){
									// Returns the player to the position saved when they were
									// jailed.
									Location loc = new Location(getServer().getWorld(getConfig().getString(UnjailedPlayer.getName()+".PreviousWorld")),getConfig().getDouble(UnjailedPlayer.getName()+".PreviousX"),getConfig().getDouble(UnjailedPlayer.getName()+".PreviousY"),getConfig().getDouble(UnjailedPlayer.getName()+".PreviousZ"));
									loc.setYaw((float) getConfig().getDouble(UnjailedPlayer.getName()+".PreviousYaw"));
									loc.setPitch((float) getConfig().getDouble(UnjailedPlayer.getName()+".PreviousPitch"));
									UnjailedPlayer.teleport(loc);
									sender.sendMessage(getPrefix()+ChatColor.GREEN+"You unjailed "+UnjailedPlayer.getName()+".");
									UnjailedPlayer.sendMessage(getPrefix()+ChatColor.GREEN+"You have been unjailed.");
									// Only the flag and the jail's list are changed. The Previous*
									// keys, JailedFor and InWhichJailJailed stay in the config
									// until the next jailing overwrites them.
									getConfig().set(UnjailedPlayer.getName()+".Jailed", false);
									// The jail is found through the player's InWhichJailJailed
									// entry, and its list is read, edited and written back the
									// same way as in the jail branch.
									JailedPlayers = getConfig().getStringList(getConfig().getString(UnjailedPlayer.getName()+".InWhichJailJailed")+".JailedPlayers");
									JailedPlayers.remove(UnjailedPlayer.getName());
									getConfig().set(getConfig().getString(UnjailedPlayer.getName()+".InWhichJailJailed")+".JailedPlayers", JailedPlayers);
									// When the last prisoner leaves, InUse is cleared so that
									// deljail can remove the jail again.
									if(JailedPlayers.isEmpty()){
										getConfig().set(getConfig().getString(UnjailedPlayer.getName()+".InWhichJailJailed")+".InUse",false);
									}
									saveConfig();
								}
								else{
									sender.sendMessage(getPrefix()+ChatColor.RED+"You cannot unjail yourself.");
								}
							}
							else{
								sender.sendMessage(getPrefix()+ChatColor.RED+args[1]+" is not online.");
							}
						}
						else if(!getConfig().getBoolean(UnjailedPlayer.getName()+".Jailed")){
							sender.sendMessage(getPrefix()+ChatColor.RED+UnjailedPlayer.getName()+" is not in jail.");
						}
					}
				}
				else{
					sender.sendMessage(getPrefix()+ChatColor.RED+"You do not have permission to unjail players.");
				}
			}
			else if(args[0].equalsIgnoreCase("setjail")){
				if(sender.hasPermission("playerjail.setjail")){
					if(args.length==1){
						sender.sendMessage(getPrefix()+ChatColor.RED+"/pj setjail <jail>");
					}
					else if(!(sender instanceof Player)){
						sender.sendMessage(getPrefix()+ChatColor.RED+"Only players can create jails.");
					}
					else{
						// A new jail needs a name that is not in the list and no other creation
						// pending.
						if(!Jails.contains(args[1])){
							if(!JailAreaSelection){
								JailName = args[1];
								// The teleport point comes from the sender's current location and
								// is saved at once. The name joins Jails only after the second
								// corner click, so until then jail, list and deljail do not see
								// it.
								getConfig().set(args[1]+".World", getServer().getPlayer(sender.getName()).getLocation().getWorld().getName());
								getConfig().set(args[1]+".X", getServer().getPlayer(sender.getName()).getLocation().getX());
								getConfig().set(args[1]+".Y", getServer().getPlayer(sender.getName()).getLocation().getY());
								getConfig().set(args[1]+".Z", getServer().getPlayer(sender.getName()).getLocation().getZ());
								getConfig().set(args[1]+".Yaw", getServer().getPlayer(sender.getName()).getLocation().getYaw());
								getConfig().set(args[1]+".Pitch", getServer().getPlayer(sender.getName()).getLocation().getPitch());
								saveConfig();
								// Turns on corner selection in onPlayerInteract.
								JailAreaSelection=true;
								Player player = (Player)sender;
								player.getInventory().addItem(IronBars);
								sender.sendMessage(getPrefix()+ChatColor.GREEN+"To create the jail \""+args[1]+"\", select with your iron bars the first point. The teleport point to the jail has been already select by your current location.");
							}
							else{
								sender.sendMessage(getPrefix()+ChatColor.RED+"Sorry, already another a jail creation is in progress. Please wait for its finish.");
							}
						}
						else{
							sender.sendMessage(getPrefix()+ChatColor.RED+"The jail \""+args[1]+"\" already exists.");
						}
					}
				}
				else{
					sender.sendMessage(getPrefix()+ChatColor.RED+"You do not have permission to create jails.");
				}
			}
			else if(args[0].equalsIgnoreCase("deljail")){
				if(sender.hasPermission("playerjail.deljail")){
					if(args.length==1){
						sender.sendMessage(getPrefix()+ChatColor.RED+"/pj deljail <jail>");
					}
					else{
						if(Jails.contains(args[1])){
							// Refused while InUse is true, meaning the jail still has prisoners.
							if(!getConfig().getBoolean(args[1]+".InUse")){
								// The in-memory list and the saved list are updated together so
								// that later commands see the same jails.
								Jails.remove(args[1]);
								getConfig().set("Jails", Jails);
								getConfig().set(args[1]+".World", null);
								getConfig().set(args[1]+".X", null);
								getConfig().set(args[1]+".Y", null);
								getConfig().set(args[1]+".Z", null);
								getConfig().set(args[1]+".Yaw", null);
								getConfig().set(args[1]+".Pitch", null);
								getConfig().set(args[1]+".FirstPoint.X", null);
								getConfig().set(args[1]+".FirstPoint.Y", null);
								getConfig().set(args[1]+".FirstPoint.Z", null);
								getConfig().set(args[1]+".SecondPoint.X", null);
								getConfig().set(args[1]+".SecondPoint.Y", null);
								getConfig().set(args[1]+".SecondPoint.Z", null);
								// Setting the whole section to null after the single keys also
								// drops whatever else sits under the name, such as InUse and
								// JailedPlayers.
								getConfig().set(args[1], null);
								saveConfig();
								sender.sendMessage(getPrefix()+ChatColor.GREEN+"The jail \""+args[1]+"\" has been deleted.");
							}
							else{
								sender.sendMessage(getPrefix()+ChatColor.RED+"You cannot delete the jail \""+args[1]+"\" because in that jail there are some jailed players.");
							}
						}
						else{
							sender.sendMessage(getPrefix()+ChatColor.RED+"The jail \""+args[1]+"\" does not exist.");
						}
					}
				}
				else{
					sender.sendMessage(getPrefix()+ChatColor.RED+"You do not have permission to delete jails.");
				}
			}
			else if(args[0].equalsIgnoreCase("list")){
				// Prints the list through its toString, for example "Jails (2): [north, east]".
				sender.sendMessage(getPrefix()+ChatColor.GOLD+"Jails ("+Jails.size()+"): "+Jails);
			}
			else if(args[0].equalsIgnoreCase("mystate")){
				if(args.length==1){
					// Looks up the sender's own name. getBoolean gives false for a name that was
					// never jailed, so that case prints "Jailed: No".
					if(getConfig().getBoolean(sender.getName()+".Jailed")){
						sender.sendMessage(getPrefix()+ChatColor.GOLD+"Jailed: Yes");
						sender.sendMessage(getPrefix()+ChatColor.GOLD+"For reason: "+getConfig().getString(sender.getName()+".JailedFor"));
						sender.sendMessage(getPrefix()+ChatColor.GOLD+"In which jail: "+getConfig().getString(sender.getName()+".InWhichJailJailed"));
					}
					else if(!getConfig().getBoolean(sender.getName()+".Jailed")){
						sender.sendMessage(getPrefix()+ChatColor.GOLD+"Jailed: No");
					}
				}
				else if(args.length==2){
					Player p = getServer().getPlayer(args[1]);
					// The lookup runs before the permission check so that a refusal can name an
					// online player exactly as the server spells the name.
					if(sender.hasPermission("playerjail.mystate.notmyself")){
						if(p!=null){
							if(getConfig().getBoolean(p.getName()+".Jailed")){
								sender.sendMessage(getPrefix()+ChatColor.GOLD+"Jailed: Yes");
								sender.sendMessage(getPrefix()+ChatColor.GOLD+"For reason: "+getConfig().getString(p.getName()+".JailedFor"));
								sender.sendMessage(getPrefix()+ChatColor.GOLD+"In which jail: "+getConfig().getString(p.getName()+".InWhichJailJailed"));
							}
							else if(!getConfig().getBoolean(p.getName()+".Jailed")){
								sender.sendMessage(getPrefix()+ChatColor.GOLD+"Jailed: No");
							}
						}
						else{
							sender.sendMessage(getPrefix()+ChatColor.RED+args[1]+" is not online.");
						}
					}
					else{
						if(p!=null){
							sender.sendMessage(getPrefix()+ChatColor.RED+"Sorry, you do not have permission to check the state of "+p.getName()+".");
						}
						else{
							sender.sendMessage(getPrefix()+ChatColor.RED+"Sorry, you do not have permission to check the state of "+args[1]+".");
						}
					}
				}
			}
			else if(args[0].equalsIgnoreCase("loc")){
				// A sender that is not a player has no location of its own, so it must name a
				// player.
				if(args.length==1 && !(sender instanceof Player)){
					sender.sendMessage(getPrefix()+ChatColor.RED+"/pj loc <player>");
				}
				else if(args.length==1){
					Player myself = (Player)sender;
					sender.sendMessage(getPrefix()+ChatColor.GOLD+"World: "+myself.getLocation().getWorld().getName());
					sender.sendMessage(getPrefix()+ChatColor.GOLD+"X: "+myself.getLocation().getX());
					sender.sendMessage(getPrefix()+ChatColor.GOLD+"Y: "+myself.getLocation().getY());
					sender.sendMessage(getPrefix()+ChatColor.GOLD+"Z: "+myself.getLocation().getZ());
					sender.sendMessage(getPrefix()+ChatColor.GOLD+"Yaw: "+myself.getLocation().getYaw());
					sender.sendMessage(getPrefix()+ChatColor.GOLD+"Pitch: "+myself.getLocation().getPitch());
				}
				else if(args.length==2){
					Player notmyself = getServer().getPlayer(args[1]);
					if(sender.hasPermission("playerjail.loc.notmyself")){
						if(notmyself!=null){
							sender.sendMessage(getPrefix()+ChatColor.GOLD+"World: "+notmyself.getLocation().getWorld().getName());
							sender.sendMessage(getPrefix()+ChatColor.GOLD+"X: "+notmyself.getLocation().getX());
							sender.sendMessage(getPrefix()+ChatColor.GOLD+"Y: "+notmyself.getLocation().getY());
							sender.sendMessage(getPrefix()+ChatColor.GOLD+"Z: "+notmyself.getLocation().getZ());
							sender.sendMessage(getPrefix()+ChatColor.GOLD+"Yaw: "+notmyself.getLocation().getYaw());
							sender.sendMessage(getPrefix()+ChatColor.GOLD+"Pitch: "+notmyself.getLocation().getPitch());
						}
						else{
							sender.sendMessage(getPrefix()+ChatColor.RED+args[1]+" is not online.");
						}
					}
					else{
						if(notmyself!=null){
							sender.sendMessage(getPrefix()+ChatColor.RED+"Sorry, you do not have permission to check the location of "+notmyself.getName()+".");
						}
						else{
							sender.sendMessage(getPrefix()+ChatColor.RED+"Sorry, you do not have permission to check the location of "+args[1]+".");
						}
					}
				}
			}
			else if(args[0].equalsIgnoreCase("reload")){
				if(sender.hasPermission("playerjail.reload")){
					// The reloaded values are written straight back to the file, and the jail
					// list is read again from them.
					reloadConfig();
					// Jails is replaced by the reloaded list, so later edits act on the data just
					// read.
					Jails = getConfig().getStringList("Jails");
					saveConfig();
					sender.sendMessage(getPrefix()+ChatColor.GREEN+"PlayerJail has been reloaded.");
				}
				else{
					sender.sendMessage(getPrefix()+ChatColor.RED+"You do not have permission to reload PlayerJail.");
				}
			}
			else if(args[0].equalsIgnoreCase("about")){
				// Fixed information only; nothing is read from the config here.
				sender.sendMessage(getPrefix()+ChatColor.GOLD+"Name: PlayerJail");
				sender.sendMessage(getPrefix()+ChatColor.GOLD+"Version: 1.0");
				sender.sendMessage(getPrefix()+ChatColor.GOLD+"Author: SampleAuthor");
			}
		}
		return true;
		
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent breakEvent){
		// The Jailed flag is looked up by player name on every break, so it applies to anyone
		// jailed, online or rejoining.
		if(getConfig().getBoolean(breakEvent.getPlayer().getName()+".Jailed")){
			breakEvent.setCancelled(true);
			breakEvent.getPlayer().sendMessage(getPrefix()+ChatColor.RED+"You cannot break blocks when you are jailed.");
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent place){
		// Same check as for breaking, so a jailed player cannot change blocks either way.
		if(getConfig().getBoolean(place.getPlayer().getName()+".Jailed")){
			place.setCancelled(true);
			place.getPlayer().sendMessage(getPrefix()+ChatColor.RED+"You cannot place blocks when you are jailed.");
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent interact){
		// Does nothing unless a jail creation is pending.
		if(JailAreaSelection){
			if(interact.getAction()==Action.RIGHT_CLICK_BLOCK){
				if(interact.getPlayer().getItemInHand().equals(IronBars)){
					// The click is cancelled so that it does not also act on the block or the item
					// in the normal way.
					interact.setCancelled(true);
					Point++;
					if(Point==1){
						// Block locations are whole numbers: clicking the block at (10, 60, 0)
						// stores 10.0, 60.0 and 0.0.
						getConfig().set(JailName+".FirstPoint.X", interact.getClickedBlock().getLocation().getX());
						getConfig().set(JailName+".FirstPoint.Y", interact.getClickedBlock().getLocation().getY());
						getConfig().set(JailName+".FirstPoint.Z", interact.getClickedBlock().getLocation().getZ());
						saveConfig();
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"X1: "+interact.getClickedBlock().getLocation().getX());
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"Y1: "+interact.getClickedBlock().getLocation().getY());
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"Z1: "+interact.getClickedBlock().getLocation().getZ());
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"Now select with your iron bars the second point.");
					}
					else if(Point==2){
						getConfig().set(JailName+".SecondPoint.X", interact.getClickedBlock().getLocation().getX());
						getConfig().set(JailName+".SecondPoint.Y", interact.getClickedBlock().getLocation().getY());
						getConfig().set(JailName+".SecondPoint.Z", interact.getClickedBlock().getLocation().getZ());
						// Only now does the jail join the list, which makes it usable by jail,
						// list and deljail.
						Jails.add(JailName);
						getConfig().set("Jails", Jails);
						saveConfig();
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"X2: "+interact.getClickedBlock().getLocation().getX());
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"Y2: "+interact.getClickedBlock().getLocation().getY());
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"Z2: "+interact.getClickedBlock().getLocation().getZ());
						interact.getPlayer().sendMessage(getPrefix()+ChatColor.GREEN+"The jail \""+JailName+"\" has been created.");
						// Resetting all three fields lets the next setjail start a new creation.
						JailAreaSelection = false;
						Point=0;
						JailName = "";
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent move){
		// Runs on every movement event and reads the config each time, but only flagged players go
		// further.
		if(getConfig().getBoolean(move.getPlayer().getName()+".Jailed")){
			// A local name, so the pending name of a jail being created is left alone.
			String JailName = getConfig().getString(move.getPlayer().getName()+".InWhichJailJailed");
			// The corners are block coordinates, so corners at x 0 and 10 allow x from 0.0 to
			// 10.0. A player at x 10.5, still standing on block 10, counts as outside.
			if(!heIsInJailArea(move.getPlayer().getLocation(), getConfig().getDouble(JailName+".FirstPoint.X"), getConfig().getDouble(JailName+".FirstPoint.Y"), getConfig().getDouble(JailName+".FirstPoint.Z"), getConfig().getDouble(JailName+".SecondPoint.X"), getConfig().getDouble(JailName+".SecondPoint.Y"), getConfig().getDouble(JailName+".SecondPoint.Z"))){
				// Sends the player back to the jail's point, the same spot used when they were
				// jailed.
				Location loc = new Location(getServer().getWorld(getConfig().getString(JailName+".World")),getConfig().getDouble(JailName+".X"),getConfig().getDouble(JailName+".Y"),getConfig().getDouble(JailName+".Z"));
				loc.setYaw((float)getConfig().getDouble(JailName+".Yaw"));
				loc.setPitch((float)getConfig().getDouble(JailName+".Pitch"));
				move.getPlayer().teleport(loc);
				move.getPlayer().sendMessage(getPrefix()+ChatColor.RED+"Do not exit from jail.");
			}
		}
	}
	
}
