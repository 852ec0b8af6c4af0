// Stand-in for DKPlayer's player factory type (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory {
}
